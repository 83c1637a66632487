/*
 * Ends the save step. It closes the progress dialog first, then hands showInterstitialThenRun a
 * Callable that starts LogoSaveActivity; when that Callable runs is up to that method. The
 * Callable returns null, since only its side effect matters here.
 */
package app.frame.listener;

import android.app.ProgressDialog;
import android.content.Intent;

import com.teltezo.Activity.LogoMakerActivity;
import com.teltezo.Activity.LogoSaveActivity;

import java.util.concurrent.Callable;

/**
 * Closes the save progress dialog, then opens LogoSaveActivity through the activity's
 * showInterstitialThenRun.
 */
public class LogoSaveRunnable implements Runnable {
    public final LogoMakerActivity activity;
    public final ProgressDialog dialog;

    public LogoSaveRunnable(LogoMakerActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Dismissed before the interstitial step, so the progress dialog does not stay up over it.
        this.dialog.dismiss();
        this.activity.showInterstitialThenRun(this.activity, new Callable() {
            @Override
            public Object call() {
                Intent intent = new Intent(LogoSaveRunnable.this.activity, LogoSaveActivity.class);
                LogoSaveRunnable.this.activity.startActivity(intent);
                return null;
            }
        });
    }
}
