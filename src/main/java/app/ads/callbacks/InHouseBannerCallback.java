package app.ads.callbacks;

/**
 * Passed to showInHouseBanner: onAdLoaded when the banner is shown, onAdClosed when offline.
 */
public interface InHouseBannerCallback {
    void onAdLoaded();
    void onAdClosed();
}
