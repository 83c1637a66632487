/*
 * On a long press of a frame item, shows a preview dialog. The dialog stacks a fixed 3:4 sample
 * picture, the item's frame loaded by Glide from the base URL, and a grid-lines drawable, with a
 * cancel icon that dismisses it. Returning true marks the long press as handled.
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

public class InstaGrid3x4PreviewListener implements AdapterView.OnItemLongClickListener {

    public final InstaGridActivity activity;

    public InstaGrid3x4PreviewListener(InstaGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Dialog dialog = new Dialog(this.activity, R.style.ThemeWithCorners);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.preview_dialog);
        // Full width, with the height fitted to the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // All four ids must exist in preview_dialog, or these lookups return null.
        ImageView previewImage = dialog.findViewById(R.id.preview_image);
        ImageView previewFrame = dialog.findViewById(R.id.preview_frame);
        ImageView cancelButton = dialog.findViewById(R.id.dialog_cancle);
        ImageView gridImage = dialog.findViewById(R.id.preview_grid);
        previewImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.preview34));
        // Only the frame depends on position; the sample picture and the grid lines are the same
        // drawables for every item.
        Glide.with(this.activity).load("http://frames.example/public" + this.activity.gridItems.get(position).getImgUrl()).into(previewFrame);
        gridImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.gridlines12));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
