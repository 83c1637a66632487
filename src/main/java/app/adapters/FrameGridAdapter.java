/*
 * Feeds an AdapterView with frame thumbnails. Each cell is an item_frame layout whose image Glide
 * loads from a fixed base URL plus the item's image path, with a shimmering placeholder shown
 * until the load ends. getCount, getItem and getView all index the same frames list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.frame.FrameItem;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.teltezo.R;

import java.util.List;

public class FrameGridAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Holds the image view of the cell most recently handled by getView; each call overwrites it.
     */
    public ImageView frameImage;
    public List<FrameItem> frames;
    public LayoutInflater inflater;

    public FrameGridAdapter(Context context, List<FrameItem> list) {
        this.frames = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.frames.size();
    }

    @Override
    public Object getItem(int position) {
        return this.frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever its place in the list
        // does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A view offered for reuse is filled again; a new cell is inflated only when none is
        // given.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.item_frame, null);
        } else {
            view = convertView;
        }
        this.frameImage = view.findViewById(R.id.iv_frame);
        // Shimmer settings: an 1800 ms left-to-right sweep between base alpha 0.7 and highlight
        // alpha 0.6, started on its own.
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().setDuration(1800L).setBaseAlpha(0.7f).setHighlightAlpha(0.6f).setDirection(Shimmer.Direction.LEFT_TO_RIGHT).setAutoStart(true).build();
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmer);
        // getFrameImg() is appended to the base string unchanged; Glide shows the shimmer until
        // the image arrives and then swaps it in.
        Glide.with(this.context).load("http://frames.example/public" + this.frames.get(position).getFrameImg()).placeholder(shimmerDrawable).into(this.frameImage);
        return view;
    }
}
