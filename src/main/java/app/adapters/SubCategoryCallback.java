/*
 * Receives the Retrofit reply for one category's subcategories; both paths hide the progress bar
 * first. A body holding a list replaces the adapter's subCategories and, when the host is
 * StoryHighLightActivity, shares that list with the activity. If the list has at least one item,
 * the activity's grid also gets a new SubCategoryAdapter over it.
 */
package app.adapters;

import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryCallback implements Callback<SubCategoryData> {
    public final StoryCategoryAdapter adapter;

    public SubCategoryCallback(StoryCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call<SubCategoryData> call, Response<SubCategoryData> response) {
        SubCategoryData data = response.body();
        CustomProgressbar.hideProgressBar();
        // An error reply (no body) or a null list changes nothing.
        if (data != null && data.getSubCategory() != null) {
            adapter.subCategories = data.getSubCategory();
            if (adapter.context instanceof StoryHighLightActivity) {
                ((StoryHighLightActivity) adapter.context).subCategories = adapter.subCategories;
            }
            // An empty list is stored and shared, but the grid keeps its previous adapter.
            if (adapter.subCategories.size() > 0) {
                if (adapter.context instanceof StoryHighLightActivity) {
                    ((StoryHighLightActivity) adapter.context).subCategoryGrid.setAdapter(new SubCategoryAdapter(adapter.context, adapter.subCategories, 6));
                }
            }
        }
    }

    @Override
    public void onFailure(Call<SubCategoryData> call, Throwable error) {
        CustomProgressbar.hideProgressBar();
    }
}
