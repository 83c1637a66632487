/*
 * Opens an ad's app link when its view is clicked, by starting an ACTION_VIEW intent for the
 * applink URI from the owning activity.
 */
package app.ads.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teltezo.newAds2021.adsmodels.IhAdsDetail;

public class AppLinkClickListener implements View.OnClickListener {
    public final ActivityCallableRunner owner;
    public final IhAdsDetail detail;

    public AppLinkClickListener(ActivityCallableRunner owner, IhAdsDetail detail) {
        this.owner = owner;
        this.detail = detail;
    }

    @Override
    public void onClick(final View view) {
        // Both branches start the same VIEW intent, and openin only picks the branch. A null
        // openin throws here.
        if (detail.getOpenin().equals("playstore")) {
            owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(detail.getApplink())));
        } else {
            Uri uri = Uri.parse(detail.getApplink());
            owner.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }
}
