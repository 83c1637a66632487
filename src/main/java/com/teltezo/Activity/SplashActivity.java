/*
 * Shows a full-screen splash, waits 4 s (5 s while the "isOpenFirstTime" preference is still
 * true), then opens MainActivity and finishes itself. Before that, an interstitial ad may appear.
 * This happens when ad access is allowed, the shared static adCounter is a multiple of adCount(),
 * the network is up and showInter1() is on. The same openMain step then runs from the ad callback
 * instead of directly. The counter is raised after every decision, and onDestroy drops the pending
 * delayed start.
 */
package com.teltezo.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import app.ads.ui.ActivityCallableRunner;
import app.ads.ui.OnDemandInterstitialCallback;
import app.core.ads.ui.InterstitialLoadCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.teltezo.R;

import java.util.concurrent.Callable;

public class SplashActivity extends ActivityCallableRunner {

    public int delayMillis = 4000;

    /**
     * Runs the delayed start; what it still holds is dropped when the splash is destroyed.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashnew);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (prefs.getBoolean("isOpenFirstTime", true)) {
            delayMillis = 5000;
        } else {
            // Setting the counter to adCount() makes the first check pass the modulo test, e.g.
            // adCount 3 gives 3 % 3 == 0, so a returning user may see an ad on this splash.
            ActivityCallableRunner.adCounter = adsPrefs.adCount();
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wrapping the start of the main screen and finish() in one Callable lets it run
                // either directly or later from an ad callback.
                Callable openMain = new Callable() {
                    @Override
                    public Object call() {
                        openActivity(SplashActivity.this, MainActivity.class);
                        finish();
                        return null;
                    }
                };
                if (adsPrefs.allowAccess() && ActivityCallableRunner.adCounter % adsPrefs.adCount() == 0 && ActivityCallableRunner.isNetworkAvailable(SplashActivity.this) && adsPrefs.showInter1()) {
                    InterstitialAd interstitialAd = ActivityCallableRunner.interstitial1;
                    if (interstitialAd != null) {
                        // The callback is attached before show(), so closing the preloaded ad runs
                        // openMain.
                        ActivityCallableRunner.interstitial1.setFullScreenContentCallback(new OnDemandInterstitialCallback(SplashActivity.this, openMain));
                        interstitialAd.show(SplashActivity.this);
                    } else {
                        // With no preloaded ad, one is loaded on demand; the load callback
                        // receives openMain to continue afterwards.
                        loadInterstitial(SplashActivity.this, new InterstitialLoadCallback(SplashActivity.this, openMain));
                    }
                } else {
                    try {
                        openMain.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Raised whichever branch ran, so later ad checks in this process see the next
                // count.
                ActivityCallableRunner.adCounter++;
            }
        }, this.delayMillis);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
