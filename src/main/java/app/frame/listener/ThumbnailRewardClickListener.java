package app.frame.listener;

import android.app.Dialog;
import android.view.View;

import app.ads.callbacks.LifecycleCallback;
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
        // onStart and onError both hide the watermark. onFinish only shows a toast and leaves the
        // watermark in place.
        LifecycleCallback lifecycleCallback = new LifecycleCallback() {
            @Override
            public void onStart() {
                activity.showMessage("Something Went Wrong, Enjoy Watermark Removal Free");
                activity.smartWatermarkView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                activity.showMessage("Reward Failed! , Try Again");
            }

            @Override
            public void onError() {
                activity.smartWatermarkView.setVisibility(View.GONE);
            }
        };

        activity.showRewardedAd(lifecycleCallback);
        // The dialog closes once showRewardedAd returns, whichever callback fires.
        dialog.dismiss();
    }
}
