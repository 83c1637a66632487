/*
 * Handles full-screen events for an ad shown through ShowInterstitial2, taking owner and
 * continuation from that wrapper. The slot is emptied on show or show failure, a new ad loads
 * after dismissal, and the continuation runs after either a dismissal or a failure.
 */
package app.ads.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class ShowInterstitial2Callback extends FullScreenContentCallback {
    public final ShowInterstitial2 wrapper;

    public ShowInterstitial2Callback(ShowInterstitial2 wrapper) {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        wrapper.owner.loadInterstitial2();
        try {
            // Exceptions from the continuation are only printed.
            wrapper.callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        ActivityCallableRunner.interstitial2 = null;
        try {
            wrapper.callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        ActivityCallableRunner.interstitial2 = null;
    }
}
