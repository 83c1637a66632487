/*
 * Receives the story highlight category list. A non-empty list is stored on the activity and shown
 * in a horizontal RecyclerView, and its first category names the screen and is sent on as a
 * subcategory request answered by StoryHighLightSubCategoryCallback. A failed call only hides the
 * progress bar.
 */
package app.frame.listener;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.StoryCategoryAdapter;
import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.Story.API;
import com.teltezo.Story.CategoryData;
import com.teltezo.Story.CustomProgressbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryHighLightCategoryCallback implements Callback<CategoryData> {
    public final StoryHighLightActivity activity;

    public StoryHighLightCategoryCallback(StoryHighLightActivity activity) {
        this.activity = activity;
    }


    /**
     * The progress bar hides on any answer. An empty list swaps the list for the no-data text; an
     * answer with no body or no list changes nothing.
     */
    @Override
    public void onResponse(Call<CategoryData> call, Response<CategoryData> response) {
        CategoryData data = response.body();
        CustomProgressbar.hideProgressBar();
        if (data != null && data.getCategory() != null) {
            activity.categories = data.getCategory();
            if (activity.categories != null && activity.categories.size() > 0) {
                activity.categoryCall = new StoryCategoryAdapter(activity, activity.categories);
                // A fresh adapter and layout manager, horizontal and not reversed, replace any
                // earlier ones on each answer.
                activity.layoutManager = new LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL,
                    false);
                activity.categoryList.setLayoutManager(activity.layoutManager);
                activity.categoryList.setItemAnimator(new DefaultItemAnimator());
                activity.categoryList.setAdapter(activity.categoryCall);
                activity.categoryCall.notifyDataSetChanged();
                // Shown again for the chained subcategory request. Its callback hides it on any
                // answer or failure.
                CustomProgressbar.showProgressBar(activity, false, "Getting Data..");
                // get(0) is in range because the size check passed; only the first category's
                // subcategories are fetched here.
                API.apiInterface().getSubCategories(activity.categories.get(0).getCatId()).enqueue(new StoryHighLightSubCategoryCallback(activity));
                // The label is set as soon as the request is queued, before its answer arrives.
                activity.categoryText.setText(activity.categories.get(0).getCatName());

            } else {
                activity.categoryList.setVisibility(View.GONE);
                activity.noDataText.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onFailure(Call<CategoryData> call, Throwable t) {
        // On failure, the list, the label and the stored categories keep whatever they held
        // before.
        CustomProgressbar.hideProgressBar();
    }
}
