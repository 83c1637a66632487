/*
 * Handles full-screen events for an on-demand interstitial that shares the owner's static
 * interstitial1 slot. The slot is emptied once the ad shows or fails to show. After a dismissal
 * loadInterstitial1 refills it. The continuation runs after either a dismissal or a show failure.
 */
package app.ads.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.concurrent.Callable;

public class OnDemandInterstitialCallback extends FullScreenContentCallback {
    public final ActivityCallableRunner owner;
    public final Callable callback;

    public OnDemandInterstitialCallback(ActivityCallableRunner owner, Callable callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The reload runs first, so it still happens if the continuation throws.
        owner.loadInterstitial1();
        try {
            // Exceptions from the continuation are printed and not rethrown.
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        ActivityCallableRunner.interstitial1 = null;
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        ActivityCallableRunner.interstitial1 = null;
    }
}
