/*
 * Fills the owner's rewardedAd2 slot from each load. A success replaces whatever the slot held,
 * and a failure sets it to null, so readers see null after a failed load.
 */
package app.ads.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Keeps the latest rewarded load result in the static rewardedAd2 slot.
 */
public class Rewarded2LoadCallback extends RewardedAdLoadCallback {

    /**
     * owner is ignored.
     */
    public Rewarded2LoadCallback(ActivityCallableRunner owner) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        ActivityCallableRunner.rewardedAd2 = null;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        ActivityCallableRunner.rewardedAd2 = rewardedAd;
    }
}
