package app.ads.callbacks;

/**
 * Passed to loadNativeTemplate; the listeners shown here leave both methods empty.
 */
public interface AdLoadListener {
    void onAdLoaded();
    void onAdDismissed();
}
