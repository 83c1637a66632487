/*
 * Shows a previously stored thumbnail as a preview and offers a row of share buttons that cannot
 * share anything from this screen. The thumbnail string is read from preferences under
 * "thumbBitmap" and turned into a bitmap by the inherited stringToBitmap. Each app button first
 * checks storage permission. Without it, the button requests permission. With it, the button
 * checks whether the target package is installed and only shows a message. The remaining methods
 * navigate to other screens, some behind an interstitial and a network check, and Back always
 * routes to MainActivity.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ads.ui.ActivityCallableRunner;
import app.frame.base.PreferencesHelper;

import com.teltezo.R;

public class ThumbnailSaveActivity extends ActivityCallableRunner {

    /**
     * Created in onCreate. Its preferences field can be null, so onCreate checks it before reading
     * the thumbnail string.
     */
    public PreferencesHelper thumbPrefsHelper;
    /**
     * Each of these is bound in onCreate to a listener with the same shape: storage permission
     * check, then a package-installed check, then a message.
     */
    public ImageView whatsappButton, instagramButton, facebookButton, twitterButton,
            tinderButton, linkedinButton, telegramButton, messengerButton, moreButton;
    /**
     * Receives whatever bitmap stringToBitmap produces from thumbBitmapData.
     */
    public ImageView previewImage;
    /**
     * Holds the stored thumbnail string. onCreate replaces the null start value with the
     * "thumbBitmap" preference, or with an empty string when the preferences object is null or the
     * key is absent.
     */
    public String thumbBitmapData = null;

    /**
     * setContentView must run before the findViewById calls. Otherwise they return null and the
     * later setOnClickListener calls throw.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail_save);

        whatsappButton = findViewById(R.id.iv_wa);
        instagramButton = findViewById(R.id.iv_insta);
        facebookButton = findViewById(R.id.iv_fb);
        twitterButton = findViewById(R.id.iv_twitter);
        tinderButton = findViewById(R.id.iv_tinder);
        linkedinButton = findViewById(R.id.iv_linkedin);
        telegramButton = findViewById(R.id.iv_tele);
        messengerButton = findViewById(R.id.iv_mess);
        moreButton = findViewById(R.id.iv_more);

        previewImage = findViewById(R.id.iv_image);

        RelativeLayout relativeLayout = findViewById(R.id.rl1);

        // Preferences Helper Initialization
        thumbPrefsHelper = new PreferencesHelper(this);

        // Retrieve Thumbnail Data from Preferences
        thumbBitmapData = (thumbPrefsHelper.preferences != null)
                ? thumbPrefsHelper.preferences.getString("thumbBitmap", "")
                : "";

        // Decode and set thumbnail preview
        previewImage.setImageBitmap(stringToBitmap(thumbBitmapData));

        // Sharing is not possible from here; an installed app only gets a hint to save first
        whatsappButton.setOnClickListener(view -> {
            // Without storage permission the click only requests it and skips the install check
            // and any message.
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                // Starts as true and flips to false only when getPackageInfo throws
                // NameNotFoundException. Any successful lookup counts as installed, whatever the
                // GET_ACTIVITIES flag returns.
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                // Even when WhatsApp is installed nothing is sent. The user is only told to save
                // the thumbnail first.
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Whatsapp Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow as the WhatsApp listener, checking com.instagram.android.
        instagramButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Instagram Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow, checking com.facebook.katana.
        facebookButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Facebook Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow, checking com.twitter.android.
        twitterButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Twitter Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow, checking com.tinder.
        tinderButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.tinder", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Tinder Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow, checking com.linkedin.android.
        linkedinButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.linkedin.android", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("LinkedIn Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow, checking org.telegram.messenger.
        telegramButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Telegram Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Same flow, checking com.facebook.orca. Its missing-app text reads "Messanger" as
        // written.
        messengerButton.setOnClickListener(view -> {
            if (hasStoragePermission()) {
                PackageManager packageManager = getPackageManager();
                boolean installed = true;
                try {
                    packageManager.getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed) {
                    showMessage("Please Save Thumbnail First!");
                } else {
                    showMessage("Messanger Not Installed!");
                }
            } else {
                requestStoragePermission();
            }
        });

        // Unlike the other buttons, this one skips both the permission check and the install check
        // and always shows the hint.
        moreButton.setOnClickListener(view -> showMessage("Please Save Thumbnail First!"));
    }

    /**
     * Navigation runs inside the callback handed to showInterstitialThenRun. The callback returns
     * null because its type requires a return value. This method itself never calls finish().
     */
    public void GoToHome(View view) {
        showInterstitialThenRun(this, () -> {
            this.openActivity(ThumbnailSaveActivity.this, MainActivity.class);
            return null;
        });
    }

    /**
     * The network check comes first. When offline, only a toast appears, with no interstitial and
     * no navigation.
     */
    public void GoToProfileFrame(View view) {
        if (isNetworkAvailable(this)) {
            showInterstitialThenRun(this, () -> {
                this.openActivity(ThumbnailSaveActivity.this, FramesActivity.class);
                // finish() runs inside the callback after openActivity, so this screen closes only
                // once showInterstitialThenRun invokes the callback.
                finish();
                return null;
            });
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as GoToProfileFrame but opens StoryHighLightActivity. ThumbnailSaveActivity.this and
     * this are the same object here.
     */
    public void GoToStroryHighlight(View view) {
        if (isNetworkAvailable(this)) {
            showInterstitialThenRun(ThumbnailSaveActivity.this, () -> {
                this.openActivity(ThumbnailSaveActivity.this, StoryHighLightActivity.class);
                finish();
                return null;
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back does not pop the stack. It starts MainActivity with no intent flags, so MainActivity's
     * launch mode decides whether a new instance is created, and then this screen finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ThumbnailSaveActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Delegates entirely to the inherited openRatingPage.
     */
    public void rateApp(View view) {
        openRatingPage();
    }
}
