/*
 * Click handler whose only effect is to dismiss the dialog supplied to its constructor, whichever
 * view fired it.
 */
package app.frame.listener;

import android.app.Dialog;
import android.view.View;

import com.teltezo.Activity.InstaGridActivity;

public class InstaGridDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public InstaGridDialogDismissListener(InstaGridActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
