package app.ads.callbacks;

/**
 * Callback pair handed to the owner when a banner load fails.
 */
public interface AdLoadCallback {
    void onAdLoaded();
    void onAdClosed();
}
