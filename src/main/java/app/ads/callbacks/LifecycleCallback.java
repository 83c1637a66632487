package app.ads.callbacks;

/**
 * Hooks for the start, finish and error of a step.
 */
public interface LifecycleCallback {
    void onStart();

    void onFinish();

    void onError();
}
