/*
 * On tap, asks SquareImageActivity for a rewarded ad with a callback for its three outcomes, which
 * write to the activity's message or watermark view; the dialog is closed in the same tap.
 */
package app.frame.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import app.ads.callbacks.RewardedAdCallback;
import com.teltezo.Activity.SquareImageActivity;

public class SquareImageRewardClickListener implements View.OnClickListener {
    public final SquareImageActivity activity;
    public final Dialog dialog;

    public SquareImageRewardClickListener(SquareImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        activity.showRewardedAd(new RewardedAdCallback() {
            @Override
            public void onAdUnavailable() {
                // If no ad can be shown, the watermark is removed anyway, and the message says so.
                activity.showMessage("Something Went Wrong, Enjoy Watermark Removal Free");
                activity.smartWatermark.setVisibility(View.GONE);
            }

            @Override
            public void onNoReward() {
                activity.showMessage("Reward Failed! , Try Again");
            }

            // onAdUnavailable and onRewardEarned both hide the watermark; onNoReward only shows a message and
            // leaves it visible.
            @Override
            public void onRewardEarned() {
                activity.smartWatermark.setVisibility(View.GONE);
            }
        });
        // Dismissal follows the ad request within this tap; none of the outcome methods touch the
        // dialog.
        dialog.dismiss();
    }
}
