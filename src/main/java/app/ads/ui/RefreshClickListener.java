package app.ads.ui;

import android.view.View;

/**
 * Click handler that passes the click on to the owner's refresh.
 */
public class RefreshClickListener implements View.OnClickListener {
    public final ActivityCallableRunner owner;

    public RefreshClickListener(ActivityCallableRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showPrivacyDialog();
    }
}
