/*
 * A deferred action that shows the interstitial1 ad from the given activity. It attaches a
 * ShowInterstitial1Callback, which reads owner and callback back from this object when the ad
 * finishes.
 */
package app.ads.ui;

import android.app.Activity;

import java.util.concurrent.Callable;

public class ShowInterstitial1 implements Callable {
    public final Activity activity;
    public final Callable callback;
    public final ActivityCallableRunner owner;

    public ShowInterstitial1(ActivityCallableRunner owner, Activity activity, Callable call) {
        this.owner = owner;
        this.activity = activity;
        callback = call;
    }
    /**
     * The callback is attached before show, so every full-screen event reaches it.
     */
    @Override
    public Object call() {
        // interstitial1 must be non-null when this is called.
        ActivityCallableRunner.interstitial1.setFullScreenContentCallback(new ShowInterstitial1Callback(this));
        ActivityCallableRunner.interstitial1.show(activity);
        // Returns null; the continuation runs later from the callback.
        return null;
    }
}
