/*
 * Closes the dialog it was given when its view is tapped, and does nothing else.
 */
package app.frame.listener;

import android.app.Dialog;
import android.view.View;

import com.teltezo.Activity.SmartCoverActivity;

public class SmartCoverDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SmartCoverDismissListener(SmartCoverActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
