package app.frame.listener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.teltezo.Activity.InstaGridActivity;

/**
 * Applies the tapped grid item as the frame overlay and resizes both views.
 */
public class InstaGridItemClickListener implements AdapterView.OnItemClickListener {
    public final InstaGridActivity activity;

    public InstaGridItemClickListener(InstaGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clears the previous frame before the new one is requested.
        this.activity.colorFrame.setImageDrawable(null);
        InstaGridActivity gridActivity = this.activity;
        // Both views get a height of 4/3 of the frame width
        int frameSize = gridActivity.frameSize / 3;
        ViewGroup.LayoutParams imageLayout = gridActivity.frameImage.getLayoutParams();
        // Division happens first, so it truncates: a frameSize of 1000 gives 333 * 4 = 1332, not
        // 1333.
        imageLayout.height = frameSize * 4;
        ViewGroup.LayoutParams frameLayout = this.activity.colorFrame.getLayoutParams();
        frameLayout.height = frameSize * 4;
        this.activity.frameImage.requestLayout();
        this.activity.colorFrame.requestLayout();
        // i must be a valid index into gridItems. The item's path is appended to the fixed base
        // URL.
        RequestBuilder<Drawable> request = Glide.with(this.activity).load("http://frames.example/public" + this.activity.gridItems.get(i).getImgUrl()).centerCrop();
        request.into(this.activity.colorFrame);
        this.activity.showMessage("Frame Applied");
    }
}
