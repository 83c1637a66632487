/*
 * Applies a 3:4 grid frame when a frame item is tapped. It clears the current colorFrame image and
 * resizes both frame views. It then uses Glide to load the tapped item's image, centre-cropped,
 * from a fixed base URL into colorFrame, and shows a toast.
 */
package app.frame.listener;

import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.teltezo.Activity.InstaGridActivity;

public class InstaGrid3x4ClickListener implements AdapterView.OnItemClickListener {
    public final InstaGridActivity activity;

    public InstaGrid3x4ClickListener(InstaGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.activity.colorFrame.setImageDrawable(null);
        // Both views get a height of 4/3 of the frame width
        int cellSize = this.activity.frameSize / 3;
        // Integer division: frameSize 1080 gives 360 and a height of 1440, while 1000 gives 333
        // and a height of 1332, since the remainder is dropped.
        this.activity.frameImage.getLayoutParams().height = cellSize * 4;
        this.activity.colorFrame.getLayoutParams().height = cellSize * 4;
        // requestLayout makes the changed heights take effect.
        this.activity.frameImage.requestLayout();
        this.activity.colorFrame.requestLayout();
        Glide.with(this.activity).load("http://frames.example/public" + this.activity.gridItems.get(i).getImgUrl()).centerCrop().into(this.activity.colorFrame);
        this.activity.showMessage("Frame Applied");
    }
}
