/*
 * Handles a tap on one label of StoryCategoryAdapter. A tap on a different label makes it the
 * selection, shows a progress bar and requests that category's subcategories. Tapping the label
 * already selected skips all of that. In both cases the adapter is told to redraw.
 */
package app.adapters;

import android.view.View;

import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;

public class StoryCategoryClickListener implements View.OnClickListener {
    public final StoryCategoryAdapter owner;
    public final int position;

    public StoryCategoryClickListener(StoryCategoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A repeat tap on the current selection sends no second request.
        if (owner.selectedPosition != this.position) {
            owner.selectedPosition = position;
            String categoryId = owner.categories.get(owner.selectedPosition).getCatId();
            CustomProgressbar.showProgressBar(owner.context, false);
            // SubCategoryCallback hides the progress bar on any answer or failure.
            API.apiInterface().getSubCategories(categoryId).enqueue(new SubCategoryCallback(owner));
            if (owner.context instanceof StoryHighLightActivity) {
                // selectedCategory follows the tap only inside StoryHighLightActivity, which also
                // shows the name in its category text.
                owner.selectedCategory = position;
                ((StoryHighLightActivity) owner.context).categoryText.setText(owner.categories.get(owner.selectedCategory).getCatName());
            }
        }
        // Redraws every row so the old label loses its highlight and the new one gains it.
        owner.notifyDataSetChanged();
    }
}
