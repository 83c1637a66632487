/*
 * Start screen whose buttons open the rating page, open the account and privacy URLs from string
 * resources, share a resource text, or move to the main screen. onCreate sets the layout, runs
 * initScreen and calls checkAndShowDialog with a fixed version string. Navigation goes through
 * Callables given to showInterstitialThenRun.
 */
package com.teltezo.Activity;

import android.os.Bundle;
import android.view.View;

import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;

import java.util.concurrent.Callable;

public class StartActivity extends ActivityCallableRunner {

    public void rate(View v){
        openRatingPage();
    }

    public void more(View v){
        openUrl(getResources().getString(R.string.account_url));
    }

    public void privacy(View v){
        openUrl(getResources().getString(R.string.privacy_policy));
    }

    public void share(View v){
        shareText(getResources().getString(R.string.share_message));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initScreen();
        checkAndShowDialog("1.15");
    }
    public void StartApp(View v){
        showInterstitialThenRun(this, new Callable() { @Override public Object call() {
            openActivity(StartActivity.this, MainActivity.class);
                return null;
            }
        });
    }
    /**
     * super.onBackPressed is not called, so back does not finish this screen directly; it opens
     * the exit screen instead.
     */
    @Override
    public void onBackPressed() {
        showInterstitialThenRun(this, new Callable() {
            @Override
            public Object call() {
                openActivity(StartActivity.this, ExitActivity.class);
                return null;
            }
        });
    }
}
