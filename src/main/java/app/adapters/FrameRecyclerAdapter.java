/*
 * RecyclerView list of frame thumbnails. Each row is item_frame, with its image loaded by Glide
 * from a fixed base URL plus the item's image path and a shimmer placeholder. A FrameClickListener
 * handles each row's tap; it gets this adapter and the row position. That listener reads this
 * adapter's context, so the two share that state.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.frame.FrameItem;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.teltezo.R;

import java.util.ArrayList;
import java.util.List;

public class FrameRecyclerAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list
     * by reference.
     */
    public List<FrameItem> frames = new ArrayList<>();

    public FrameRecyclerAdapter(Context context, List<FrameItem> list) {
        this.context = context;
        this.frames = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myholder, final int position) {
        // Unchecked cast; onCreateViewHolder only creates FrameViewHolder.
        FrameViewHolder holder = (FrameViewHolder) myholder;
        // Same placeholder as the grid adapter: an 1800 ms sweep, base alpha 0.7, highlight 0.6,
        // left to right.
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().setDuration(1800L).setBaseAlpha(0.7f).setHighlightAlpha(0.6f).setDirection(Shimmer.Direction.LEFT_TO_RIGHT).setAutoStart(true).build();
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmer);
        Glide.with(this.context).load("http://frames.example/public" + this.frames.get(position).getFrameImg()).placeholder(shimmerDrawable).into(holder.frameImage);
        // A new listener on each bind ties the tap to the position just bound.
        holder.itemView.setOnClickListener(new FrameClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.frames.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView frameImage;

        public FrameViewHolder(View view) {
            super(view);

            frameImage = view.findViewById(R.id.iv_frame);
        }
    }
}
