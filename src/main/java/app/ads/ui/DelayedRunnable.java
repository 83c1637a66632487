package app.ads.ui;

import java.util.concurrent.Callable;

/**
 * Runs a callable when posted to a handler; its exceptions are only logged.
 */
public class DelayedRunnable implements Runnable {
    public final ActivityCallableRunner owner;
    public final Callable callable;

    public DelayedRunnable(ActivityCallableRunner owner, Callable callable) {
        this.owner = owner;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
