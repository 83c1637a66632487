package app.frame.listener;

import app.adapters.SubCategoryAdapter;
import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import i.a0;
import i.d_2;
import i.f_2;

public class StoryHighLightSubCategoryCallback implements f_2<SubCategoryData> {
    public final StoryHighLightActivity activity;

    public StoryHighLightSubCategoryCallback(StoryHighLightActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress bar hides only when a subcategory list arrives. An empty list leaves the grid
     * untouched and shows no empty-state view.
     */
    @Override
    public void a(d_2<SubCategoryData> call, a0<SubCategoryData> response) {
        SubCategoryData respo = response.b;
        if (respo.getSubCategory() != null) {

            CustomProgressbar.hideProgressBar();
            activity.subCategories = respo.getSubCategory();
            if (activity.subCategories.size() > 0) {
                activity.subCategoryGrid.setAdapter(new SubCategoryAdapter(activity, activity.subCategories,6));
            }
        }
    }

    /**
     * On failure only the progress bar is hidden.
     */
    @Override
    public void b(d_2<SubCategoryData> call, Throwable t) {
        CustomProgressbar.hideProgressBar();
    }
}
