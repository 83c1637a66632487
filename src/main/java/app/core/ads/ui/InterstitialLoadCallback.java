package app.core.ads.ui;

import app.ads.ui.ActivityCallableRunner;
import app.ads.ui.OnDemandInterstitialCallback;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.Callable;

/**
 * Loads slot 1's interstitial on demand: a loaded ad is shown at once and the callable runs when
 * it closes; a failed load runs the callable straight away.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final ActivityCallableRunner owner;
    public final Callable callback;

    public InterstitialLoadCallback(ActivityCallableRunner owner, Callable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        ActivityCallableRunner.interstitial1 = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new OnDemandInterstitialCallback(owner, callback));
        interstitialAd.show(owner);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        ActivityCallableRunner.interstitial1 = null;
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
