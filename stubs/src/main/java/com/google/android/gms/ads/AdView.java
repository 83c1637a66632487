/*
 * Stand-in for Google AdMob (com.google.android.gms.ads), which no registry here serves. Plain
 * stand-in with no UI: a load succeeds when the ad unit id is not empty and fails with a
 * LoadAdError when it is; a shown ad reports shown, then (rewarded) the reward, then dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that draws nothing and takes the size of its AdSize; a load reports loaded (or failed
 * for an empty unit id).
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(adSize == null ? 0 : adSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(adSize == null ? 0 : adSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        StandInAds.post(() -> {
            if (adListener == null) {
                return;
            }
            if (StandInAds.canLoad(adUnitId)) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(StandInAds.noFill());
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
