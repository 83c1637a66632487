/*
 * Binds logo background entries to cells and loads each image from the remote media path with
 * Glide while a spinner shows. A LogoBgLoadListener hides the spinner when the load ends, whether
 * it worked or failed. A LogoBgClickListener for each cell reads this adapter's context, items and
 * action to decide what a tap does.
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
import com.teltezo.logo.LogoBgData;

import java.util.ArrayList;
import java.util.List;

public class LogoBgAdapter extends RecyclerView.Adapter {

    public List<LogoBgData> items = new ArrayList<>();
    public Context context;
    /**
     * Only 16 has a special meaning in getItemCount; with 40 items and limit 16, 16 are shown,
     * with 10 items all 10 are shown, and any other limit shows the whole list.
     */
    public int limit;
    /**
     * Read by LogoBgClickListener: "edit" returns the choice to the host, and any other value
     * opens the logo maker. It must be non-null, since equals is called on it.
     */
    public String action;

    public LogoBgAdapter(Context context, List<LogoBgData> items, int limit, String action) {
        this.context = context;
        this.items = items;
        this.limit = limit;
        this.action = action;
    }

    @Override
    public int getItemCount() {
        // A limit of 16 shows at most that many items
        return (limit == 16) ?
                Math.min(limit, items.size()) : (items.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Set visible again on each bind, because a recycled holder's spinner may already have
        // been hidden by an earlier load.
        viewHolder.progress.setVisibility(View.VISIBLE);


        Glide.with(context)
                .load("http://media.example/public" + items.get(position).getBackground()).listener(new LogoBgLoadListener(this, viewHolder)).into(viewHolder.image);

        viewHolder.itemView.setOnClickListener(new LogoBgClickListener(this,position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logo_bg, parent, false);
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
