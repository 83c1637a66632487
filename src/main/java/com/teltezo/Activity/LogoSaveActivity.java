/*
 * Shows the saved logo image together with a row of share buttons and links to other screens.
 * onCreate reads the logo from preferences as a string under "logoBitmap", converts it with
 * stringToBitmap and shows it. Each app-specific share button first requires storage permission.
 * It then asks PackageManager whether that button's package is installed and shows a message
 * either way: a prompt to save the logo first, or a not-installed notice. The navigation methods
 * change screen through showInterstitialThenRun, and Back is routed to MainActivity.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ads.ui.ActivityCallableRunner;
import app.frame.base.PreferencesHelper;

import com.teltezo.R;

import java.util.concurrent.Callable;

public class LogoSaveActivity extends ActivityCallableRunner {
    /**
     * Eight of these nine buttons run a permission check and a package lookup; moreButton only
     * shows the save-first message.
     */
    public ImageView whatsappButton,instagramButton,facebookButton,twitterButton,tinderButton,linkedinButton,telegramButton,messengerButton,moreButton;
    public ImageView imageView;
    public PreferencesHelper prefHelper;
    /**
     * Holds the encoded logo string read in onCreate; it is the default "" when preferences were
     * unavailable or the key is absent.
     */
    public String logoBitmap = null;

    @Override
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
        imageView = findViewById(R.id.iv_image);

        RelativeLayout layout = findViewById(R.id.rl1);

        prefHelper = new PreferencesHelper(LogoSaveActivity.this);
        // preferences may be null, in which case the read is skipped and savedBitmap keeps its
        // default.
        SharedPreferences preferences = prefHelper.preferences;
        String savedBitmap = "";
        if (preferences != null) {
            savedBitmap = preferences.getString("logoBitmap","");
        }
        logoBitmap = savedBitmap;
        // The decoded bitmap goes straight into imageView, while logoBitmap keeps only the string
        // form.
        imageView.setImageBitmap(stringToBitmap(logoBitmap));

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Permission is checked before the install lookup; without it,
                // requestStoragePermission is called and nothing else happens on this tap.
                if (hasStoragePermission())
                {
                    // status becomes 1 only when getPackageInfo returns normally; for a package
                    // that is not installed it throws NameNotFoundException, and status stays 0.
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    // Both outcomes only show a message: an installed app still gets "Please Save
                    // Logo First!" and no share intent is started.
                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Whatsapp Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }
            }
        });

        // Same permission check, lookup and messages as the first button, against this button's
        // own package; only the not-installed text differs.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Instagram Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });

        // Same flow as the buttons above, with its own package name and not-installed message.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Facebook Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });

        // Same flow again; the permission-denied branch only calls requestStoragePermission and
        // does not retry the action afterwards.
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Twitter Not Installed!");
                    }
                }else {
                    requestStoragePermission();

                }

            }
        });

        // Same permission check and package lookup as the other share buttons, with this button's
        // own package and message.
        tinderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.tinder", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Tinder Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });

        // Same flow as the other share buttons; a missing package yields this button's
        // not-installed text.
        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.linkedin.android", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("LinkedIn Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });

        // Same flow as the other share buttons, checking this button's package name.
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Telegram Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });

        // Same flow as the other share buttons; its package name differs from the one checked by
        // facebookButton even though both start with the same prefix.
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (hasStoragePermission())
                {
                    int status = 0;
                    PackageManager packageManager = getPackageManager();
                    try {
                        packageManager.getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES);
                        status = 1;
                    }catch (PackageManager.NameNotFoundException e){
                        status = 0;
                    }

                    if(status == 1){
                        showMessage("Please Save Logo First!");
                    }else {
                        showMessage("Messanger Not Installed!");
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });

        // No permission check or package lookup: every tap shows the save-first message.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("Please Save Logo First!");
            }
        });

    }

    // Move to Home
    public void GoToHome(View v)
    {
        // MainActivity opens only when showInterstitialThenRun calls the Callable; unlike the two
        // methods below, this one does not call finish().
        showInterstitialThenRun(LogoSaveActivity.this, new Callable() {
            @Override
            public Object call() throws Exception
            {
                openActivity(LogoSaveActivity.this, MainActivity.class);
                return null;
            }
        });
    }

    /**
     * A public void method taking a View, the shape that a layout's android:onClick attribute
     * needs; the View is not read.
     */
    public void GoToProfileFrame(View v)
    {
        // Connectivity is checked before the interstitial, so a tap while offline only gets a
        // toast and shows no ad.
        if (isNetworkAvailable(LogoSaveActivity.this))
        {
            showInterstitialThenRun(LogoSaveActivity.this, new Callable() {
                @Override
                public Object call() throws Exception
                {
                    openActivity(LogoSaveActivity.this, FramesActivity.class);
                    // finish() runs inside the Callable right after openActivity, so this screen
                    // closes only once the new one has been opened.
                    finish();
                    return null;
                }
            });
        }else{
            Toast.makeText(LogoSaveActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as GoToProfileFrame, with StoryHighLightActivity as the target.
     */
    public void GoToStroryHighlight(View v)
    {
        if (isNetworkAvailable(LogoSaveActivity.this))
        {
            showInterstitialThenRun(LogoSaveActivity.this, new Callable() {
                @Override
                public Object call() throws Exception
                {
                    openActivity(LogoSaveActivity.this, StoryHighLightActivity.class);
                    finish();
                    return null;
                }
            });
        }else{
            Toast.makeText(LogoSaveActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; Back instead starts MainActivity and then finishes
        // this screen.
        startActivity(new Intent(LogoSaveActivity.this, MainActivity.class));
        finish();
    }

    public void rateApp(View v){
        // Delegates to the inherited openRatingPage; the View argument is ignored.
        openRatingPage();
    }
}
