package app.ads.ui;

import java.util.concurrent.Callable;

import app.ads.callbacks.NetworkCallback;

/**
 * Runs the continuation only on success and logs its exceptions. Failure does nothing.
 */
public class InHouseInterstitial2Callback implements NetworkCallback {
    public final Callable callback;

    public InHouseInterstitial2Callback(ActivityCallableRunner owner, Callable callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }
}
