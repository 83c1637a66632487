/*
 * A Glide request listener that hides a thumbnail background cell's spinner once its image load
 * ends, whether it loaded or failed.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ThumbBgLoadListener implements RequestListener<Drawable> {

    public final ThumbBgAdapter.ViewHolder holder;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        // Returning false lets Glide go on with its own failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.holder.progress.setVisibility(View.GONE);
        // Returning false lets Glide put the loaded drawable into the image view as usual.
        return false;
    }

    public ThumbBgLoadListener(ThumbBgAdapter thumbBgAdapter, ThumbBgAdapter.ViewHolder holder) {
        this.holder = holder;
    }
}
