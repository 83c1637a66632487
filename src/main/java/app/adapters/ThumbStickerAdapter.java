/*
 * Binds thumbnail sticker entries to cells and loads each sticker from the remote assets path with
 * Glide under a spinner. ThumbStickerLoadListener hides that spinner when the load ends. Every
 * item is shown, and each cell gets a ThumbStickerClickListener that returns the tapped sticker to
 * the host.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltezo.R;
import com.teltezo.Thumbnail.StickerData;

import java.util.ArrayList;
import java.util.List;

public class ThumbStickerAdapter extends RecyclerView.Adapter {

    public List<StickerData> stickers = new ArrayList<>();
    public Context context;

    public ThumbStickerAdapter(Context context, List<StickerData> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Set visible again on each bind, because a recycled holder's spinner may have been hidden
        // by an earlier load.
        viewHolder.progress.setVisibility(View.VISIBLE);

        Glide.with(context)
                .load("http://media.example/public/assets" + stickers.get(position).getSticker()).listener(new ThumbStickerLoadListener(this, viewHolder)).into(viewHolder.image);

        viewHolder.itemView.setOnClickListener(new ThumbStickerClickListener(this,position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same cell layout as the background adapter, so its ViewHolder looks up the same
        // view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public ProgressBar progress;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_bg_item);
            progress = v.findViewById(R.id.progress);
        }

    }
}
