package app.ads.callbacks;

/**
 * Outcome of showRewardedAd: no ad to show, closed without the reward, or the reward earned.
 */
public interface RewardedAdCallback {
    void onAdUnavailable();

    void onNoReward();

    void onRewardEarned();
}
