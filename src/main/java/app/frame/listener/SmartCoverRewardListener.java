/*
 * Links a dialog button in SmartCoverActivity to that activity's rewarded ad. It builds a
 * RewardedAdCallback whose handlers act on smartWatermarkView and the showMessage helper, passes
 * it to showRewardedAd, and dismisses the dialog.
 */
package app.frame.listener;

import android.app.Dialog;
import android.view.View;

import app.ads.callbacks.RewardedAdCallback;
import com.teltezo.Activity.SmartCoverActivity;

/**
 * Opens a rewarded ad from the cover dialog. onAdUnavailable and onRewardEarned hide smartWatermarkView.
 */
public class SmartCoverRewardListener implements View.OnClickListener {

    public final SmartCoverActivity activity;
    public final Dialog dialog;

    public SmartCoverRewardListener(SmartCoverActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RewardedAdCallback lifecycleCallback = new RewardedAdCallback() {
            @Override
            public void onAdUnavailable() {
                // With no ad to show, the user still gets the removal, and a toast says so.
                activity.showMessage("Something Went Wrong, Enjoy Watermark Removal Free");
                activity.smartWatermarkView.setVisibility(View.GONE);
            }

            @Override
            public void onNoReward() {
                // smartWatermarkView stays visible; only the toast appears.
                activity.showMessage("Reward Failed! , Try Again");
            }

            @Override
            public void onRewardEarned() {
                activity.smartWatermarkView.setVisibility(View.GONE);
            }
        };

        // The dialog closes once showRewardedAd returns, whichever callback fires.
        this.activity.showRewardedAd(lifecycleCallback);
        this.dialog.dismiss();
    }
}
