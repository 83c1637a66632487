package app.ads.callbacks;

/**
 * Passed to showInHouseNative; the listeners shown here leave both methods empty.
 */
public interface InHouseNativeListener {
    void onAdLoaded();
    void onAdDismissed();
}
