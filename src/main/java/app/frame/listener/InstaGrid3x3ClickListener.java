/*
 * On tap of a grid item, gives both frame views a height of (frameSize / 3) * 3, loads the item's
 * frame image into colorFrame with a center crop, and confirms with a message.
 */
package app.frame.listener;

import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.teltezo.Activity.InstaGridActivity;

public class InstaGrid3x3ClickListener implements AdapterView.OnItemClickListener {
    public final InstaGridActivity activity;

    public InstaGrid3x3ClickListener(InstaGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Emptied first, so the previous frame is not drawn at the new height during the load.
        activity.colorFrame.setImageDrawable(null);
        // The remainder is dropped: a frameSize of 1000 gives 999, while 1080 stays 1080.
        int height = activity.frameImage.getLayoutParams().height = (activity.frameSize / 3) * 3;
        activity.colorFrame.getLayoutParams().height = height;
        activity.frameImage.requestLayout();
        activity.colorFrame.requestLayout();
        Glide.with(activity)
            .load("http://frames.example/public" + activity.gridItems.get(position).getImgUrl())
            .centerCrop()
            .into(activity.colorFrame);
        activity.showMessage("Frame Applied");
    }
}
