package com.teltezo.Activity;

import android.os.Bundle;
import android.os.Handler;

import app.ads.ui.ActivityCallableRunner;
import app.ads.ui.OnDemandInterstitialCallback;
import app.core.ads.ui.InterstitialLoadCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.teltezo.R;

import java.util.concurrent.Callable;

public class SplashActivity extends ActivityCallableRunner {

    /**
     * Delay before leaving the splash. It is raised to 5000 ms on a first launch.
     */
    public int delayMillis = 4000;

    /**
     * Runs the delayed start; what it still holds is dropped when the splash is destroyed.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_splashnew);
        getWindow().setFlags(1024, 1024);
        // A missing preference counts as a first launch, because the default is true.
        if (prefs.getBoolean("isOpenFirstTime", true)) {
            delayMillis = 5000;
        } else {
            // Only on later launches is the shared counter reset from the ad config, before the
            // modulo check below.
            ActivityCallableRunner.adCounter = adsPrefs.adCount();
        }
        handler = new Handler();
        final SplashActivity splashActivity = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCallableRunner activityCallableRunner = SplashActivity.this;
                Callable openMain = new Callable() {
                    @Override
                    public Object call() {
                        openActivity(splashActivity, MainActivity.class);
                        finish();
                        return null;
                    }
                };
                // The checks short-circuit left to right, so the modulo runs only when access is
                // allowed. adCount() must not return 0, or the modulo throws ArithmeticException.
                // With adCount 3, the ad is tried at counts 0, 3, 6 and so on.
                if (activityCallableRunner.adsPrefs.allowAccess() && ActivityCallableRunner.adCounter % activityCallableRunner.adsPrefs.adCount() == 0 && ActivityCallableRunner.isNetworkAvailable(activityCallableRunner) && activityCallableRunner.adsPrefs.showInter1()) {
                    InterstitialAd interstitialAd = ActivityCallableRunner.interstitial1;
                    // A preloaded ad is shown directly. Otherwise one is loaded first. Either way
                    // openMain goes to the callback, so navigation continues from there and not
                    // from this branch.
                    if (interstitialAd != null) {
                        ActivityCallableRunner.interstitial1.setFullScreenContentCallback(new OnDemandInterstitialCallback(activityCallableRunner, openMain));
                        interstitialAd.show(activityCallableRunner);
                    } else {
                        activityCallableRunner.loadInterstitial(activityCallableRunner, new InterstitialLoadCallback(activityCallableRunner, openMain));
                    }
                } else {
                    // Callable.call() declares Exception, so a direct call needs this catch.
                    try {
                        openMain.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The counter rises on every pass, whether or not an ad was shown, and before any
                // ad is dismissed.
                ActivityCallableRunner.adCounter++;
            }
        }, (long) this.delayMillis);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
