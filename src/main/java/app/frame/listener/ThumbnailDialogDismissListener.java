/*
 * Click handler for ThumbnailMakerActivity that dismisses the dialog given at construction,
 * whichever view it is attached to.
 */
package app.frame.listener;

import android.app.Dialog;
import android.view.View;

import com.teltezo.Activity.ThumbnailMakerActivity;

public class ThumbnailDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public ThumbnailDialogDismissListener(ThumbnailMakerActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
