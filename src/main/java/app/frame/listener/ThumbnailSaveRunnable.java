package app.frame.listener;

import android.app.ProgressDialog;
import android.content.Intent;

import com.teltezo.Activity.ThumbnailMakerActivity;
import com.teltezo.Activity.ThumbnailSaveActivity;

import java.util.concurrent.Callable;

public class ThumbnailSaveRunnable implements Runnable {
    public final ThumbnailMakerActivity activity;
    public final ProgressDialog progressDialog;

    public ThumbnailSaveRunnable(ThumbnailMakerActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The progress dialog closes before the ad flow starts. ThumbnailSaveActivity is started
        // only inside the callable handed to showInterstitialThenRun, and this screen stays open.
        progressDialog.dismiss();

        activity.showInterstitialThenRun(activity, new Callable() {
            @Override
            public Object call() {
                Intent intent = new Intent(activity, ThumbnailSaveActivity.class);
                activity.startActivity(intent);
                return null;
            }
        });
    }
}
