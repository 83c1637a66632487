/*
 * Binds a list of image paths to square-ish grid cells. Glide loads each path into its cell, and a
 * click listener is attached for each position. The cell height comes from the screen width
 * measured at construction. The cell width comes from thumbWidth, which the owning fragment sets,
 * so cells have zero width until that happens. Item view type and item id both equal the position.
 */
package app.gallery;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltezo.R;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList<ImageItem> images;
    /**
     * Measured once in the constructor and never updated, so the cell height keeps the width the
     * display had when the adapter was built.
     */
    public float screenWidth;
    /**
     * This stays 0 until GalleryFragment.applyOrientationLayout sets it to a quarter of the screen
     * width.
     */
    public int thumbWidth = 0;

    public ThumbnailAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images;
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so a holder is never
        // reused for a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
        // The height is a quarter of the screen width and so is thumbWidth. On a 1080 px screen
        // that gives 270 x 270.
        thumbnailHolder.thumbnail.getLayoutParams().height = (int) screenWidth / 4;
        thumbnailHolder.thumbnail.getLayoutParams().width = thumbWidth;

        // thumbnail(0.1f) first shows a version at a tenth of the size while the full image loads.
        // The transparent placeholder and error leave the cell empty instead of showing an icon.
        Glide.with(activity).load(images.get(position).path).thumbnail(0.1f)
                .dontAnimate()
                .fitCenter()
                .placeholder(R.color.transparent).error(R.color.transparent).into(thumbnailHolder.thumbnail);
        // A new listener is made on every bind and captures this position, so it always refers to
        // the item bound here.
        thumbnailHolder.thumbnail.setOnClickListener(new ThumbnailClickListener(this, position));

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change if the list is reordered or items are inserted.
        return position;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new ThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_row, parent, false));
        // Runs on every holder creation and leaves the RecyclerView itself unable to take focus.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return holder;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgThumb);
        }
    }
}
