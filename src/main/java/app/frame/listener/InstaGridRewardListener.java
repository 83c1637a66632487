/*
 * Links a dialog button to the activity's rewarded ad. The click builds a RewardedAdCallback whose
 * handlers act on the activity's smartWatermark view and its showMessage helper. It hands that
 * callback to showRewardedAd and then dismisses the dialog. Any watermark change happens later, in
 * whichever handler the ad flow calls.
 */
package app.frame.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import app.ads.callbacks.RewardedAdCallback;
import com.teltezo.Activity.InstaGridActivity;

public class InstaGridRewardListener implements View.OnClickListener {

    public final InstaGridActivity activity;
    public final Dialog dialog;

    public InstaGridRewardListener(InstaGridActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // onAdUnavailable and onRewardEarned both hide the watermark. onNoReward only shows a toast.
        RewardedAdCallback lifecycleCallback = new RewardedAdCallback() {
            @Override
            public void onAdUnavailable() {
                // With no ad to show, the user still gets the removal, and a toast says so.
                activity.showMessage("Something Went Wrong, Enjoy Watermark Removal Free");
                activity.smartWatermark.setVisibility(View.GONE);
            }

            @Override
            public void onNoReward() {
                activity.showMessage("Reward Failed! , Try Again");
            }

            @Override
            public void onRewardEarned() {
                activity.smartWatermark.setVisibility(View.GONE);
            }
        };

        this.activity.showRewardedAd(lifecycleCallback);
        // The dialog closes once showRewardedAd returns, whichever callback fires.
        this.dialog.dismiss();
    }
}
