package app.frame.listener;

import android.app.Dialog;
import android.view.View;

import app.ads.callbacks.RewardedAdCallback;
import com.teltezo.Activity.ThumbnailMakerActivity;

/**
 * Opens a rewarded ad from the thumbnail maker's dialog. Depending on which callback fires, the
 * watermark view may be removed.
 */
public class ThumbnailRewardClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final ThumbnailMakerActivity activity;

    public ThumbnailRewardClickListener(ThumbnailMakerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // onAdUnavailable and onRewardEarned both hide the watermark. onNoReward only shows a toast and leaves the
        // watermark in place.
        RewardedAdCallback lifecycleCallback = new RewardedAdCallback() {
            @Override
            public void onAdUnavailable() {
                activity.showMessage("Something Went Wrong, Enjoy Watermark Removal Free");
                activity.smartWatermarkView.setVisibility(View.GONE);
            }

            @Override
            public void onNoReward() {
                activity.showMessage("Reward Failed! , Try Again");
            }

            @Override
            public void onRewardEarned() {
                activity.smartWatermarkView.setVisibility(View.GONE);
            }
        };

        activity.showRewardedAd(lifecycleCallback);
        // The dialog closes once showRewardedAd returns, whichever callback fires.
        dialog.dismiss();
    }
}
