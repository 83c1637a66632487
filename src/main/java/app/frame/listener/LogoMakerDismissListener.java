/*
 * Closes the dialog it was given when its view is tapped, and does nothing else.
 */
package app.frame.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.teltezo.Activity.LogoMakerActivity;

public class LogoMakerDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public LogoMakerDismissListener(LogoMakerActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
