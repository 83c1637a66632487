package app.frame.listener;

import android.view.View;

import app.adapters.SubCategoryAdapter;
import com.teltezo.Activity.StorySubCategoryActivity;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import i.a0;
import i.d_2;
import i.f_2;

public class StorySubCategoryCallback implements f_2<SubCategoryData> {
    public final StorySubCategoryActivity activity;

    public StorySubCategoryCallback(StorySubCategoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the highlight screen, this passes the list size as the adapter's third argument, and
     * an empty list shows the no-data text.
     */
    @Override
    public void a(d_2<SubCategoryData> call, a0<SubCategoryData> response) {
        SubCategoryData respo = response.b;
        if (respo.getSubCategory() != null) {

            CustomProgressbar.hideProgressBar();
            activity.subCategories = respo.getSubCategory();
            if (activity.subCategories.size() > 0) {
                activity.subCategoryGrid.setAdapter(new SubCategoryAdapter(activity, activity.subCategories,activity.subCategories.size()));
            } else {
                activity.subCategoryGrid.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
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
