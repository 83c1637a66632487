/*
 * Keeps only the owner reference and hands every click to it, whichever view was clicked.
 */
package app.ads.ui;

import android.view.View;

/**
 * Opens the owner's privacy dialog on click.
 */
public class PrivacyClickListener implements View.OnClickListener {
    public final ActivityCallableRunner owner;

    public PrivacyClickListener(ActivityCallableRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showPrivacyDialog();
    }
}
