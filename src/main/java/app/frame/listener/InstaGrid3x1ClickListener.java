/*
 * On tap of a grid item, sets both frame views to one third of frameSize, loads that item's frame
 * image into colorFrame with a center crop, and confirms with a message.
 */
package app.frame.listener;

import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.teltezo.Activity.InstaGridActivity;

public class InstaGrid3x1ClickListener implements AdapterView.OnItemClickListener {
    public final InstaGridActivity activity;

    public InstaGrid3x1ClickListener(InstaGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Cleared first, so the old frame is not shown at the new height before Glide delivers the
        // new image.
        activity.colorFrame.setImageDrawable(null);
        // Integer division: a frameSize of 1000 gives a height of 333, and 1080 gives 360.
        activity.frameImage.getLayoutParams().height = activity.frameSize / 3;
        activity.colorFrame.getLayoutParams().height = (activity.frameSize / 3);
        activity.frameImage.requestLayout();
        activity.colorFrame.requestLayout();
        Glide.with(activity)
            .load("http://frames.example/public" + activity.gridItems.get(position).getImgUrl())
            .centerCrop()
            .into(activity.colorFrame);
        activity.showMessage("Frame Applied");

    }
}
