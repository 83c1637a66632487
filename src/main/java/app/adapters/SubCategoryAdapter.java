/*
 * Fills a grid or list with subcategory cover images, loaded with Glide from the remote media
 * path. A shimmering placeholder shows until each load finishes. The number of cells is the
 * constructor's count capped at the list size. A layout is inflated only when no recycled view is
 * passed in.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.teltezo.R;
import com.teltezo.Story.SubCategory;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

    public List<SubCategory> subCategories;

    public final Context context;
    public LayoutInflater inflater;
    /**
     * Shared field that getView overwrites on every call; it holds only the most recently bound
     * view and is read right after it is set.
     */
    public ImageView imageView;
    /**
     * Requested number of cells; count 6 with 10 subcategories shows 6, and with 4 subcategories
     * shows 4.
     */
    public int count;

    @SuppressLint("WrongConstant")
    public SubCategoryAdapter(Context context, List<SubCategory> subCategories, int count) {
        this.subCategories = subCategories;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.count = count;
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, capped at the list size, since getView indexes
        // the list by position.
        return Math.min(count, subCategories.size());
    }

    @Override
    public Object getItem(int position) {
        return subCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subcategory, null);
        }

        // Looked up on every call, since no view holder is kept.
        imageView = convertView.findViewById(R.id.iv_category);

        // Shimmering placeholder while the cover image loads
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().setDuration(1800).setBaseAlpha(0.7f).setHighlightAlpha(0.6f).setDirection(Shimmer.Direction.LEFT_TO_RIGHT).setAutoStart(true).build();
        // A new shimmer is built on each call: an 1800 ms left-to-right sweep with base alpha 0.7
        // and highlight alpha 0.6. It starts itself, so the placeholder animates with no start
        // call.
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmer);
        Glide.with(this.context)
                .load("http://media.example/public" + this.subCategories.get(position).getCoverImagePath()).placeholder(shimmerDrawable)
                .into(this.imageView);

        return convertView;
    }
}
