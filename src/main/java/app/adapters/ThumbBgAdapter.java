/*
 * Binds thumbnail background entries to cells and loads each image from the remote media path with
 * Glide while a spinner shows. A ThumbBgLoadListener hides the spinner when the load ends. A
 * ThumbBgClickListener for each cell reads this adapter's context, backgrounds and action to
 * decide what a tap does.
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
import com.teltezo.Thumbnail.BgData;

import java.util.ArrayList;
import java.util.List;

public class ThumbBgAdapter extends RecyclerView.Adapter {

    public List<BgData> backgrounds = new ArrayList<>();
    public Context context;
    /**
     * With 16, getItemCount reports 16 whatever the list size, so the list must then hold at least
     * 16 entries, because binding indexes it by position up to 15. Any other value shows the full
     * list.
     */
    public int limit;
    /**
     * Read by ThumbBgClickListener: "edit" returns the choice to the host, and any other value
     * opens the thumbnail maker. It must be non-null, since equals is called on it.
     */
    public String action;

    public ThumbBgAdapter(Context context, List<BgData> backgrounds, int limit, String action) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.limit = limit;
        this.action = action;
    }

    @Override
    public int getItemCount() {
        // A limit of 16 shows exactly that many items
        return (limit == 16) ?
                (limit) : (backgrounds.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Set visible again on each bind, because a recycled holder's spinner may already have
        // been hidden.
        viewHolder.progress.setVisibility(View.VISIBLE);


        Glide.with(context)
                .load("http://media.example/public" + backgrounds.get(position).getBackground()).listener(new ThumbBgLoadListener(this, viewHolder)).into(viewHolder.image);

        viewHolder.itemView.setOnClickListener(new ThumbBgClickListener(this, position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
