/*
 * Reads the promoted app's URL from the owner's ad preferences anew on each click instead of
 * caching it.
 */
package app.ads.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the promoted app's link from the promotion dialog.
 */
public class PromotedAppClickListener implements View.OnClickListener {
    public final ActivityCallableRunner owner;

    public PromotedAppClickListener(ActivityCallableRunner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(owner.adsPrefs.adAppUrl());
        // An ACTION_VIEW intent lets the system choose which app opens the parsed link.
        owner.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
