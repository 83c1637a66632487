/*
 * A deferred action that shows the interstitial3 ad from the given activity. It attaches a
 * ShowInterstitial3Callback, which reads owner and callback back from this object when the ad
 * finishes.
 */
package app.ads.ui;

import android.app.Activity;

import java.util.concurrent.Callable;

public class ShowInterstitial3 implements Callable {
    public final Activity activity;
    public final Callable callback;
    public final ActivityCallableRunner owner;

    public ShowInterstitial3(ActivityCallableRunner owner, Activity activity, Callable call) {
        this.owner = owner;

        this.activity = activity;
        callback = call;
    }

    /**
     * The callback is attached before show, so every full-screen event reaches it.
     */
    @Override
    public Object call() {
        // interstitial3 must be non-null when this is called.
        ActivityCallableRunner.interstitial3.setFullScreenContentCallback(new ShowInterstitial3Callback(this));
        ActivityCallableRunner.interstitial3.show(activity);
        // Returns null; the continuation runs later from the callback.
        return null;
    }
}
