package app.ads.callbacks;

/**
 * Result of showInHouseInterstitial: go on now, or the in-house ad is on screen and onProceed follows
 * when it closes.
 */
public interface InHouseAdCallback {
    void onProceed();
    void onAdShown();
}
