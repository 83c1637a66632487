/*
 * Closes the owner's ad dialog on click, so appAdDialog must be set before any click arrives.
 */
package app.ads.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final ActivityCallableRunner owner;

    public DismissClickListener(ActivityCallableRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.appAdDialog.dismiss();
    }
}
