/*
 * Shows story categories as a row of selectable labels and tracks which one is chosen. Tapping a
 * label goes to StoryCategoryClickListener. That listener changes selectedPosition, starts a
 * subcategory request whose SubCategoryCallback stores results in subCategories, and redraws the
 * list. The redraw paints the selected label with the enabled shape and white text, and the others
 * with the plain shape. Under StoryHighLightActivity, each bind also points that activity's
 * more-text at StorySubCategoryOpenListener, which opens the subcategory screen for
 * selectedCategory.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltezo.Activity.StoryHighLightActivity;
import com.teltezo.R;
import com.teltezo.Story.Category;
import com.teltezo.Story.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class StoryCategoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Category> categories = new ArrayList<>();
    /**
     * Replaced by SubCategoryCallback when a request returns a list.
     */
    public List<SubCategory> subCategories = new ArrayList<>();
    /**
     * Category used by the more-text link; it changes only when the host is
     * StoryHighLightActivity.
     */
    public int selectedCategory = 0;
    /**
     * Highlighted label; it starts at 0, so the first category shows as selected before any tap.
     */
    public int selectedPosition = 0;

    public StoryCategoryAdapter(Context context, List<Category> list) {
        this.context = context;
        this.categories = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categorynew, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myHolder, final int position) {
        final CategoryViewHolder holder = (CategoryViewHolder) myHolder;
        holder.label.setText(categories.get(position).getCatName());
        holder.itemView.setOnClickListener(new StoryCategoryClickListener(this, position));
        // Both branches set color and background, so a recycled row never keeps the look of the
        // row it showed before.
        if (selectedPosition == position) {
            holder.label.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.label.setBackgroundResource(R.drawable.category_shape_enable);
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.label.setBackgroundResource(R.drawable.category_shape);
        }
        // Reassigned on each bind; every listener holds only this adapter, so the latest one acts
        // the same as the earlier ones.
        if (context instanceof StoryHighLightActivity) {
            ((StoryHighLightActivity) context).moreText.setOnClickListener(new StorySubCategoryOpenListener(this));
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public CategoryViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.txt_category);
        }
    }
}
