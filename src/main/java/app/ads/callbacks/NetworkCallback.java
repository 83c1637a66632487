package app.ads.callbacks;

/**
 * Result of a network-gated step; the runners here act only on success.
 */
public interface NetworkCallback {
    void onSuccess();
    void onFailure();
}
