package app.ads.ui;

import android.app.Activity;

import java.util.concurrent.Callable;

/**
 * Shows the third interstitial slot and routes its events to the stored continuation.
 */
public class ShowInterstitialT implements Callable {
    public final Activity activity;
    public final Callable callback;
    public final ActivityCallableRunner owner;

    public ShowInterstitialT(ActivityCallableRunner owner, Activity activity, Callable call) {
        this.owner = owner;

        this.activity = activity;
        callback = call;
    }

    @Override
    public Object call() {
        // interstitialAdThird must be non-null when this is called.
        ActivityCallableRunner.interstitial3.setFullScreenContentCallback(new InterstitialCallbackT(this));
        ActivityCallableRunner.interstitial3.show(activity);
        return null;
    }
}
