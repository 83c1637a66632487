/*
 * Stand-in for Google AdMob (com.google.android.gms.ads), which no registry here serves. Plain
 * stand-in with no UI: a load succeeds when the ad unit id is not empty and fails with a
 * LoadAdError when it is; a shown ad reports shown, then (rewarded) the reward, then dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Anchored banners are about 15% as high as wide, between 50 and 90 dp.
     */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }
}
