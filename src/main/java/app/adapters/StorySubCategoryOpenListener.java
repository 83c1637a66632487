/*
 * Opens StorySubCategoryActivity for the adapter's selectedCategory, passing that category's id as
 * "cat_id" and its image as "categoryImage". The index is read at click time, so the listener
 * follows later selections without being replaced.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.teltezo.Activity.StorySubCategoryActivity;

public class StorySubCategoryOpenListener implements View.OnClickListener {

    public final StoryCategoryAdapter adapter;

    public StorySubCategoryOpenListener(StoryCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, StorySubCategoryActivity.class);
        intent.putExtra("cat_id", adapter.categories.get(adapter.selectedCategory).getCatId());
        intent.putExtra("categoryImage", adapter.categories.get(adapter.selectedCategory).getCatImage());
        adapter.context.startActivity(intent);
    }
}
