/*
 * Receives app-open load results but only defers to the base class, so a loaded ad is not kept and
 * failures are dropped.
 */
package app.ads.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpen1LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    /**
     * owner is not stored.
     */
    public AppOpen1LoadCallback(ActivityCallableRunner owner) {
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }
}
