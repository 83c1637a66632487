/*
 * Shows a saved square image whose location arrives in the launching Intent, and offers buttons to
 * share it, rate the app or navigate. onCreate reads two extras: the image path, which Glide loads
 * into savedImage and which is parsed into shareUri, and a file name that is stored in
 * tempFileName. Each per-app share handler checks storage permission, probes the PackageManager
 * for one fixed package name, and passes shareUri to shareToPackage with an empty second argument.
 * insta differs: it builds a FileProvider content Uri from imageDir and tempFileName and starts
 * its own chooser. Navigation buttons wrap openActivity in a Callable handed to
 * showInterstitialThenRun, and two of them first require a network connection.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ads.ui.ActivityCallableRunner;

import com.bumptech.glide.Glide;
import com.teltezo.R;

import java.io.File;
import java.util.concurrent.Callable;

public class SquareSavedActivity extends ActivityCallableRunner {
    /**
     * Filled from the "phototemp" extra in onCreate and read only by insta, which joins it to
     * imageDir; getStringExtra gives null when the extra is absent, replacing the empty default.
     */
    public String tempFileName = "";
    /**
     * Parsed from the "photosquare" extra in onCreate; it stays null if that step throws. Every
     * handler except insta, plus more, passes this Uri on.
     */
    public Uri shareUri;

    /**
     * Evaluated once per instance from the public Pictures directory plus a fixed two-level
     * subfolder; insta resolves tempFileName against it.
     */
    public final File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Square Image");

    public void facebook(View v){
        // The storage permission check comes first, so no package lookup or share happens
        // without it. The other share handlers follow the same order.
        if (hasStoragePermission()) {
            // Set only by whether getPackageInfo throws NameNotFoundException; the returned
            // PackageInfo is discarded. The same probe repeats in every handler below with a
            // different package name.
            boolean installed = false;
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                // Shares the Uri parsed in onCreate, not a FileProvider Uri as insta does; the
                // empty string is the second argument shareToPackage receives.
                shareToPackage(shareUri, "", "com.facebook.katana");
            } else {
                showMessage("Facebook Not Installed!");
            }
        }else{
            requestStoragePermission();
        }
    }

    /**
     * Breaks the common pattern: rather than calling shareToPackage with shareUri, it locates the
     * file as imageDir plus tempFileName and sends it by a plain ACTION_SEND.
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
                // The authority string must match the FileProvider declared for the app, and
                // getUriForFile throws IllegalArgumentException when the file lies outside that
                // provider's configured paths.
                Uri shareFileUri = FileProvider.getUriForFile(this, "com.teltezo.provider", new File(imageDir.getAbsolutePath() + "/" + tempFileName));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // setPackage restricts the chooser to activities of that one app.
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                startActivity(Intent.createChooser(share, "Share Image"));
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


    public ImageView savedImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_savednew);

        savedImage = findViewById(R.id.iv_saved);

        // Any exception from reading the extras, parsing or starting the load is caught and
        // printed, and the screen stays open; a missing "photosquare" extra makes Uri.parse throw
        // NullPointerException, which also skips the Glide load.
        try {
            Intent intent = getIntent();
            String imagePath = intent.getStringExtra("photosquare");
            // Assigned before the parse, so tempFileName keeps its value even when the parse then
            // throws.
            tempFileName = intent.getStringExtra("phototemp");
            shareUri = Uri.parse(imagePath);

            // Skips starting a Glide request once the activity is finishing, since Glide binds the
            // request to this activity's lifecycle.
            if(!isFinishing()) {
                Glide.with(this).load(imagePath).into(savedImage);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void GoToHome(View v){
        // No network check and no finish here, unlike the profile-frame and highlight buttons
        // below.
        showInterstitialThenRun(this, new Callable() {
                @Override
                public Object call() {
                    openActivity(SquareSavedActivity.this, MainActivity.class);
                    return null;
                }
            }
        );
    }
    public void GoToProfileFrame(View v){
        // When offline, the interstitial step is skipped entirely and only the toast appears.
        if(isNetworkAvailable(this)) {
            showInterstitialThenRun(this, new Callable() {
                        @Override
                        public Object call() {
                            openActivity(SquareSavedActivity.this, FramesActivity.class);
                            // finish runs inside the Callable right after openActivity, so this
                            // screen leaves the back stack only when that navigation runs.
                            finish();
                            return null;
                        }
                    }
            );
        }
        else{
            Toast.makeText(this,  "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    public void GoToStroryHighlight(View v){
        if(isNetworkAvailable(this)) {
            showInterstitialThenRun(this, new Callable() {
                        @Override
                        public Object call() {
                            openActivity(SquareSavedActivity.this, StoryHighLightActivity.class);
                            finish();
                            return null;
                        }
                    }
            );
        }
        else{
            Toast.makeText(this, "No Internet Connection" , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlike the per-app handlers, this path has no storage-permission check and no installed-app
     * probe before it hands shareUri on.
     */
    public void more(View v){
        shareToOthers(shareUri, "");
    }
    public void rateApp(View v){
        openRatingPage();
    }
}
