/*
 * Adds the clicked image to a collage. When the adapter's activity is an UnlimitedCollageActivity,
 * onClick wraps a new ImageView in a LinearLayout with a randomly sized flex cell. It attaches a
 * long-click listener and appends the cell to the activity's collage container. Each listener
 * captures one adapter position.
 */
package app.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.frame.listener.CollageLayoutHideListener;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.teltezo.Activity.UnlimitedCollageActivity;

import java.util.Random;

public class ThumbnailClickListener implements View.OnClickListener {
    public final ThumbnailAdapter adapter;
    public final int position;

    public ThumbnailClickListener(ThumbnailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = adapter.activity;
        // Clicks from any other kind of activity do nothing.
        if (activity instanceof UnlimitedCollageActivity) {
            UnlimitedCollageActivity collageActivity = (UnlimitedCollageActivity) activity;
            // The path is looked up at click time from the adapter's current list, using the
            // position captured at bind time.
            String path = adapter.images.get(position).path;
            ImageView imageView = new ImageView(collageActivity);
            LinearLayout itemLayout = new LinearLayout(collageActivity);
            // random cell size between 35 and 50 wide, 35 and 55 high
            int width = new Random().nextInt(16) + 35;
            int height = new Random().nextInt(21) + 35;
            // WRAP_CONTENT, which the random width and height then override.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFlexGrow(1f);
            params.setFlexShrink(1.0f);
            params.width = width;
            params.height = height;
            // The minimum matches the smallest random width, 35.
            params.setMinWidth(35);
            // Every cell gets the same order value, so FlexboxLayout keeps cells in the order they
            // were added.
            params.setOrder(35);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemLayout.setLayoutParams(params);
            itemLayout.addView(imageView);
            itemLayout.setOnLongClickListener(new CollageLayoutHideListener(collageActivity, itemLayout));
            // The image is not loaded while the activity is finishing, but the empty cell is still
            // added below.
            if (!collageActivity.isFinishing()) {
                Glide.with(collageActivity).load(path).into(imageView);
            }
            // Each click appends another cell, so clicking the same thumbnail twice adds the image
            // twice.
            collageActivity.collage.addView(itemLayout);
        }
    }
}
