/*
 * Shows a just-saved image and shares it to a chosen app. onCreate reads the "photoUri" extra as
 * the image location and the "phototemp" extra as its bare file name, then loads the image with
 * Glide. Each app handler checks storage permission, then whether the package is installed, and
 * then shares. Instagram builds its own FileProvider content URI from the save folder plus the
 * file name and opens a chooser. The other apps pass the parsed photoUri to the inherited
 * shareToPackage. Navigation methods mirror the thumbnail screen, and two text links in onCreate
 * navigate without the interstitial.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ads.ui.ActivityCallableRunner;

import com.bumptech.glide.Glide;
import com.teltezo.R;

import java.io.File;

public class UltdSavedActivity extends ActivityCallableRunner {

    /**
     * Filled by Glide in onCreate from the raw "photoUri" extra string.
     */
    public ImageView savedImageView;
    /**
     * Parsed from the "photoUri" extra in onCreate. If that extra is absent, Uri.parse throws, the
     * catch logs it, and this stays null. The share handlers then pass that null on as is.
     */
    public Uri photoUri;
    /**
     * Overwritten in onCreate by the "phototemp" extra, which is null when that extra is absent.
     * Only insta uses it, appending it to saveDirectory.
     */
    public String tempPhotoName = "";

    /**
     * Built when the object is constructed, not in onCreate. It is the same Pictures subfolder
     * that UnlimitedCollageActivity writes grid JPEGs into.
     */
    public final File saveDirectory = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + "/Smart Photo Cut/Unlimited PhotoGrid");

    /**
     * Template for the app handlers: no permission means a request, a missing package means a
     * message, and otherwise photoUri is shared to that package.
     */
    public void facebook(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "com.facebook.katana");
            } else {
                showMessage("Facebook Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void insta(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {

                // Instagram gets a path rebuilt from saveDirectory and tempPhotoName rather than
                // photoUri.
                File imageFile = new File(saveDirectory.getAbsolutePath() + "/" + tempPhotoName);
                // FileProvider throws IllegalArgumentException when the authority
                // "com.teltezo.provider" is not declared or its paths do not cover this folder.
                Uri contentUri = FileProvider.getUriForFile(this, "com.teltezo.provider", imageFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // setPackage limits the chooser to Instagram's targets.
                shareIntent.setPackage("com.instagram.android");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } else {
                showMessage("Instagram Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same template, sharing photoUri to com.linkedin.android.
     */
    public void linkedin(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.linkedin.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "com.linkedin.android");
            } else {
                showMessage("LinkedIn Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same template for com.facebook.orca.
     */
    public void mesenger(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "com.facebook.orca");
            } else {
                showMessage("Messanger Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same template for org.telegram.messenger.
     */
    public void telegram(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "org.telegram.messenger");
            } else {
                showMessage("Telegram Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same template for com.tinder.
     */
    public void tinder(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.tinder", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "com.tinder");
            } else {
                showMessage("Tinder Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same template for com.twitter.android.
     */
    public void twitter(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "com.twitter.android");
            } else {
                showMessage("Twitter Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same template for com.whatsapp.
     */
    public void whatsapp(View v) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareToPackage(photoUri, "", "com.whatsapp");
            } else {
                showMessage("Whatsapp Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Runs navigation after the interstitial. finish() is not called, so this screen stays beneath
     * MainActivity.
     */
    public void GoToHome(View view) {
        showInterstitialThenRun(this, () -> {
            this.openActivity(UltdSavedActivity.this, MainActivity.class);
            return null;
        });
    }

    /**
     * Offline shows only a toast. Online, the callback opens FramesActivity and then finishes this
     * screen.
     */
    public void GoToProfileFrame(View view) {
        if (isNetworkAvailable(this)) {
            showInterstitialThenRun(this, () -> {
                this.openActivity(UltdSavedActivity.this, FramesActivity.class);
                finish();
                return null;
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as GoToProfileFrame but targets StoryHighLightActivity.
     */
    public void GoToStroryHighlight(View view) {
        if (isNetworkAvailable(this)) {
            showInterstitialThenRun(this, () -> {
                this.openActivity(UltdSavedActivity.this, StoryHighLightActivity.class);
                finish();
                return null;
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hands photoUri to the inherited shareToOthers with no permission or install check.
     */
    public void more(View v) {
        shareToOthers(photoUri, "");
    }

    public void rateApp(View v) {
        openRatingPage();
    }


    /**
     * The layout must be set before savedImageView is looked up for Glide.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ultd_savednew);

        savedImageView = findViewById(R.id.iv_saved);

        // The try covers reading the extras, parsing and the Glide load. Any failure there leaves
        // the image empty, but the text links below are still wired.
        try {
            Intent i = getIntent();

            String fileName = i.getStringExtra("photoUri");
            tempPhotoName = i.getStringExtra("phototemp");

            photoUri = Uri.parse(fileName);

            // Skips the Glide load when the activity is already finishing.
            if (!isFinishing()) {
                // Glide loads the raw extra string, not the parsed photoUri.
                Glide.with(this)
                        .load(fileName)
                        .into(savedImageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These text links are looked up outside the try, so they work even when the image failed
        // to load.
        TextView tvStory = findViewById(R.id.tv_story1);
        TextView tvFrames = findViewById(R.id.tv_frame1);

        // These text links navigate directly, without the interstitial ad step that
        // GoToStroryHighlight and GoToProfileFrame use.
        tvStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked here even though no interstitial is shown.
                if (isNetworkAvailable(UltdSavedActivity.this)) {
                    openActivity(UltdSavedActivity.this, StoryHighLightActivity.class);
                    finish();
                } else {
                    Toast.makeText(UltdSavedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvFrames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the story link but opens FramesActivity, again finishing this screen.
                if (isNetworkAvailable(UltdSavedActivity.this)) {
                    openActivity(UltdSavedActivity.this, FramesActivity.class);
                    finish();
                } else {
                    Toast.makeText(UltdSavedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
