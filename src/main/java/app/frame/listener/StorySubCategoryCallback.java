/*
 * Fills the subcategory grid from the reply, passing the list's own size as the adapter count (a
 * list of 12 gives 12); an empty list swaps the grid for the no-data text. The progress bar hides
 * on every answer and on failure.
 */
package app.frame.listener;

import android.view.View;

import app.adapters.SubCategoryAdapter;
import com.teltezo.Activity.StorySubCategoryActivity;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StorySubCategoryCallback implements Callback<SubCategoryData> {
    public final StorySubCategoryActivity activity;

    public StorySubCategoryCallback(StorySubCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SubCategoryData> call, Response<SubCategoryData> response) {
        SubCategoryData data = response.body();
        CustomProgressbar.hideProgressBar();
        // A reply with no body or no list, such as an error status, leaves the grid as it was.
        if (data != null && data.getSubCategory() != null) {

            activity.subCategories = data.getSubCategory();
            if (activity.subCategories.size() > 0) {
                activity.subCategoryGrid.setAdapter(new SubCategoryAdapter(activity, activity.subCategories,activity.subCategories.size()));
            } else {
                activity.subCategoryGrid.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(Call<SubCategoryData> call, Throwable t) {
        CustomProgressbar.hideProgressBar();
    }
}
