/*
 * On long press of a grid item, opens a titleless, full-width dialog that stacks a fixed sample
 * background, that item's frame image and a grid-lines overlay; tapping the cancel image closes
 * it.
 */
package app.frame.listener;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teltezo.Activity.InstaGridActivity;
import com.teltezo.R;

public class InstaGrid3x1PreviewListener implements AdapterView.OnItemLongClickListener {
    public final InstaGridActivity activity;

    public InstaGrid3x1PreviewListener(InstaGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCorners);
        // This must come before setContentView, because Android rejects window feature requests
        // once the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preview_dialog);
        // Set after the content, so the window spans the full width and is only as tall as its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView imgBg = dialog.findViewById(R.id.preview_image);
        ImageView imgFrame = dialog.findViewById(R.id.preview_frame);
        ImageView cancelPreview = dialog.findViewById(R.id.dialog_cancle);
        ImageView imgGrid = dialog.findViewById(R.id.preview_grid);
        imgBg.setImageDrawable(activity.getResources().getDrawable(R.drawable.preview31));
        Glide.with(activity)
            .load("http://frames.example/public" + activity.gridItems.get(i).getImgUrl())
            .into(imgFrame);
        imgGrid.setImageDrawable(activity.getResources().getDrawable(R.drawable.gridlines3));
        cancelPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
