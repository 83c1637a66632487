/*
 * Binds logo sticker entries to cells and loads each sticker from the remote assets path with
 * Glide under a spinner. LogoStickerLoadListener hides that spinner when the load ends. Every item
 * in the list is shown, and each cell gets a LogoStickerClickListener that returns the tapped
 * sticker to the host.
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
import com.teltezo.logo.LogoStickerData;

import java.util.ArrayList;
import java.util.List;

public class LogoStickerAdapter extends RecyclerView.Adapter {

    public List<LogoStickerData> stickers = new ArrayList<>();
    public Context context;

    public LogoStickerAdapter(Context context, List<LogoStickerData> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getItemCount() {
        // No cap here: unlike the background adapter, every sticker is shown.
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Set visible again on each bind, because a recycled holder's spinner may have been hidden
        // by an earlier load.
        viewHolder.progress.setVisibility(View.VISIBLE);

        Glide.with(context)
                .load("http://media.example/public/assets" + stickers.get(position).getSticker()).listener(new LogoStickerLoadListener(this, viewHolder)).into(viewHolder.image);

        // Each bind replaces the listener, so it carries the cell's current position.
        viewHolder.itemView.setOnClickListener(new LogoStickerClickListener(this,position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logo_sticker, parent, false);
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
