/*
 * Shows a saved story highlight image passed in the "storyHighlight" extra, and offers buttons to
 * share it, rate the app or return home. onCreate loads that path with Glide into savedImage and
 * parses it into shareUri. Every per-app share handler checks storage permission and probes the
 * PackageManager for one fixed package name. It then either passes shareUri with an empty second
 * argument to shareToPackage or shows a not-installed message. more hands the same Uri to
 * shareToOthers, and GoToHome wraps openActivity in a Callable given to showInterstitialThenRun.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ads.ui.ActivityCallableRunner;

import com.bumptech.glide.Glide;
import com.teltezo.R;

import java.util.concurrent.Callable;

public class StoryHighlightSavedActivity extends ActivityCallableRunner {

    /**
     * The only state the share handlers use; it is set once in onCreate and stays null if the
     * parse there throws.
     */
    public Uri shareUri;

    public void facebook(View v){
        // The storage permission check comes first, so no package lookup or share happens
        // before the saved file can be read. The other share handlers repeat this order.
        if (hasStoragePermission()) {
            // Reflects only whether getPackageInfo threw NameNotFoundException; the PackageInfo
            // itself is discarded, and every handler below repeats this probe with its own package
            // name.
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // Catching NameNotFoundException is the only way this probe learns that the
                // package is absent.
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.facebook.katana");
            } else {
                showMessage("Facebook Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    /**
     * Here insta follows the same path as the other handlers, sharing shareUri through
     * shareToPackage instead of building a FileProvider Uri.
     */
    public void insta(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.instagram.android");
            } else {
                showMessage("Instagram Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    public void linkedin(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.linkedin.android", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.linkedin.android");
            } else {
                showMessage("LinkedIn Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    public void mesenger(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.facebook.orca");
            } else {
                showMessage("Messanger Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    public void telegram(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "org.telegram.messenger");
            } else {
                showMessage("Telegram Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    public void tinder(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.tinder", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.tinder");
            } else {
                showMessage("Tinder Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    public void twitter(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.twitter.android");
            } else {
                showMessage("Twitter Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    public void whatsapp(View v){
        if (hasStoragePermission()) {
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                shareToPackage(shareUri, "", "com.whatsapp");
            } else {
                showMessage("Whatsapp Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    /**
     * Passes straight to the inherited openRatingPage with no permission or network check.
     */
    public void rateApp(View v){
        openRatingPage();
    }


    /**
     * Bound in onCreate; Glide fills it from the raw path string rather than from shareUri.
     */
    public ImageView savedImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlight_savednew);

        savedImage = findViewById(R.id.iv_saved);

        // Exceptions from reading the extra, parsing or starting the load are caught and printed,
        // so the screen still opens; a missing extra makes Uri.parse throw NullPointerException,
        // leaving shareUri null and skipping the load.
        try {
            Intent intent = getIntent();
            // The key must match what the launching screen puts in the Intent; getStringExtra
            // returns null when it is missing.
            String imagePath = intent.getStringExtra("storyHighlight");
            // The parsed Uri keeps whatever scheme the path string had; a bare file path parses to
            // a Uri with no scheme.
            shareUri = Uri.parse(imagePath);

            // No Glide request is started when the activity is already finishing, since Glide ties
            // the request to this activity's lifecycle.
            if(!isFinishing()) {
                Glide.with(this).load(imagePath).into(savedImage);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Neither a network check nor finish is used here; the home screen is opened from inside the
     * Callable.
     */
    public void GoToHome(View v){
        showInterstitialThenRun(this, new Callable() {
                @Override
                public Object call() {
                    openActivity(StoryHighlightSavedActivity.this, MainActivity.class);
                    return null;
                }
            }
        );
    }


    /**
     * The generic share path: no storage-permission check or installed-app probe runs before
     * shareUri is handed on.
     */
    public void more(View v){
        shareToOthers(shareUri, "");
    }
}
