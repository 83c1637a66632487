/*
 * Click handler for EditPhotoActivity that dismisses the dialog given at construction, whichever
 * view was tapped; the dialog is its only state.
 */
package app.frame.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.teltezo.Activity.EditPhotoActivity;

public class EditPhotoDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public EditPhotoDismissListener(EditPhotoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
