/*
 * Click handler for SquareImageActivity that dismisses the dialog given at construction, whatever
 * view was tapped; the dialog is its only state.
 */
package app.frame.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.teltezo.Activity.SquareImageActivity;

public class SquareImageDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SquareImageDismissListener(SquareImageActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
