/*
 * Fills the owner's rewardedAd3 slot from each load. A success replaces whatever the slot held,
 * and a failure sets it to null, so readers see null after a failed load.
 */
package app.ads.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Keeps the latest rewarded load result in the static rewardedAd3 slot.
 */
public class Rewarded3LoadCallback extends RewardedAdLoadCallback {

    /**
     * owner is ignored.
     */
    public Rewarded3LoadCallback(ActivityCallableRunner owner) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        ActivityCallableRunner.rewardedAd3 = null;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        ActivityCallableRunner.rewardedAd3 = rewardedAd;
    }
}
