package app.ads.ui;

import java.util.concurrent.Callable;

import app.ads.callbacks.InHouseAdCallback;

/**
 * Runs the continuation on onProceed and logs its exceptions; onAdShown does nothing.
 */
public class CallbackRunnerI implements InHouseAdCallback {
    public final Callable callback;

    public CallbackRunnerI(ActivityCallableRunner owner, Callable callback) {
        this.callback = callback;
    }

    @Override
    public void onProceed() {
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShown() {

    }
}
