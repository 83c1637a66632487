package app.frame.listener;

import app.adapters.SubCategoryAdapter;
import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryHighLightSubCategoryCallback implements Callback<SubCategoryData> {
    public final StoryHighLightActivity activity;

    public StoryHighLightSubCategoryCallback(StoryHighLightActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress bar hides on any answer; an error reply (no body) or no list changes nothing.
     * An empty list leaves the grid untouched and shows no empty-state view.
     */
    @Override
    public void onResponse(Call<SubCategoryData> call, Response<SubCategoryData> response) {
        SubCategoryData data = response.body();
        CustomProgressbar.hideProgressBar();
        if (data != null && data.getSubCategory() != null) {

            activity.subCategories = data.getSubCategory();
            if (activity.subCategories.size() > 0) {
                activity.subCategoryGrid.setAdapter(new SubCategoryAdapter(activity, activity.subCategories,6));
            }
        }
    }

    /**
     * On failure only the progress bar is hidden.
     */
    @Override
    public void onFailure(Call<SubCategoryData> call, Throwable t) {
        CustomProgressbar.hideProgressBar();
    }
}
