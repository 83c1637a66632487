/*
 * Stand-in for Google AdMob (com.google.android.gms.ads), which no registry here serves. Plain
 * stand-in with no UI: a load succeeds when the ad unit id is not empty and fails with a
 * LoadAdError when it is; a shown ad reports shown, then (rewarded) the reward, then dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;

public class RewardedAd extends StandInAds.FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.load(adUnitId, new RewardedAd(), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        StandInAds.show(this, listener == null ? null : () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
