package app.ads.ui;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Shows the first interstitial slot and routes its events to the stored continuation.
 */
public class ShowInterstitialR implements Callable {
    public final Activity activity;
    public final Callable callback;
    public final ActivityCallableRunner owner;

    public ShowInterstitialR(ActivityCallableRunner owner, Activity activity, Callable call) {
        this.owner = owner;
        this.activity = activity;
        callback = call;
    }
    @Override
    public Object call() {
        // interstitialAd must be non-null when this is called.
        ActivityCallableRunner.interstitial1.setFullScreenContentCallback(new InterstitialCallbackR(this));
        ActivityCallableRunner.interstitial1.show(activity);
        return null;
    }
}
