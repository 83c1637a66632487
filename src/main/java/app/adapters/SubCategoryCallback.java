package app.adapters;

import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the subcategory request started by StoryCategoryClickListener.
 */
public class SubCategoryCallback implements Callback<SubCategoryData> {
    public final StoryCategoryAdapter adapter;

    public SubCategoryCallback(StoryCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call<SubCategoryData> call, Response<SubCategoryData> response) {
        SubCategoryData data = response.body();
        CustomProgressbar.hideProgressBar();
        // No body or a null list changes nothing.
        if (data != null && data.getSubCategory() != null) {
            adapter.subCategories = data.getSubCategory();
            if (adapter.context instanceof StoryHighLightActivity) {
                ((StoryHighLightActivity) adapter.context).subCategories = adapter.subCategories;
            }
            // The grid shows at most 6 covers of the new list; an empty list empties the grid, so no
            // cover of the previous category is left to tap.
            if (adapter.context instanceof StoryHighLightActivity) {
                ((StoryHighLightActivity) adapter.context).subCategoryGrid.setAdapter(new SubCategoryAdapter(adapter.context, adapter.subCategories, Math.min(6, adapter.subCategories.size())));
            }
        }
    }

    @Override
    public void onFailure(Call<SubCategoryData> call, Throwable error) {
        // On failure only the progress bar is hidden; earlier subcategories stay.
        CustomProgressbar.hideProgressBar();
    }
}
