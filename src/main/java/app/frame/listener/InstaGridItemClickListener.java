package app.frame.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
        this.activity.frameOverlay.setImageDrawable(null);
        InstaGridActivity gridActivity = this.activity;
        // Both views get a height of 4/3 of the frame width
        int frameSize = gridActivity.frameSize / 3;
        ViewGroup.LayoutParams imageLayout = gridActivity.frameImage.getLayoutParams();
        // Division happens first, so it truncates: a frameSize of 1000 gives 333 * 4 = 1332, not
        // 1333.
        imageLayout.height = frameSize * 4;
        ViewGroup.LayoutParams frameLayout = this.activity.frameOverlay.getLayoutParams();
        frameLayout.height = frameSize * 4;
        this.activity.frameImage.requestLayout();
        this.activity.frameOverlay.requestLayout();
        // i must be a valid index into gridItems. The item's path is appended to the fixed base
        // URL.
        c.c.a.h_2 request = c.c.a.b_2.f(this.activity).l("http://frames.example/public" + this.activity.gridItems.get(i).getImgUrl()).b();
        request.F(this.activity.frameOverlay);
        this.activity.showToast("Frame Applied");
    }
}
