/*
 * Shows a profile image and a cover image whose paths come in the "photoprofile" and "photocover"
 * extras, and offers links to other screens. Every link runs through showInterstitialThenRun, and
 * its callback opens the target. The story and frame links also need a network connection and
 * finish this screen, while GoToHome opens MainActivity without calling finish.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.ui.ActivityCallableRunner;

import com.bumptech.glide.Glide;

import com.teltezo.R;

import java.util.concurrent.Callable;

public class FBSavedActivity extends ActivityCallableRunner {

    /**
     * Paths read from the intent in onCreate; Glide loads each one into its matching view.
     */
    public String profilePhotoUri, coverPhotoUri;
    public ImageView profileImageView,coverImageView;

    /**
     * Takes the clicked view; MainActivity opens only inside the interstitial callback, and this
     * screen is not finished here.
     */
    public void GoToHome(View view) {
        showInterstitialThenRun(this, new Callable() {
            @Override
            public Object call() {
                openActivity(FBSavedActivity.this, MainActivity.class);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savednew);
        initScreen();


        profileImageView = findViewById(R.id.iv_saved_profile);
        coverImageView = findViewById(R.id.iv_saved_cover);

        try {
            Intent data = getIntent();
            profilePhotoUri = data.getStringExtra("photoprofile");
            coverPhotoUri = data.getStringExtra("photocover");

            // Both loads are skipped if the activity is already finishing. A failure shows a retry
            // message, and the links below are still set up.
            if (!isFinishing()) {
                Glide.with(this)
                        .load(profilePhotoUri)
                        .into(profileImageView);
                Glide.with(this)
                        .load(coverPhotoUri)
                        .into(coverImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("Something Wrong! Please Try Again.");
        }

        TextView tvStory = findViewById(R.id.tv_story1);
        TextView tvFrames = findViewById(R.id.tv_frame1);

        tvStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, a toast appears and nothing opens. Online, finish() runs after
                // openActivity inside the callback, so this screen closes only once the next one
                // is started.
                if (isNetworkAvailable(FBSavedActivity.this)) {
                    showInterstitialThenRun(FBSavedActivity.this, new Callable() {
                        @Override
                        public Object call() {
                            openActivity(FBSavedActivity.this, StoryHighLightActivity.class);
                            finish();
                            return null;
                        }
                    });
                } else {
                    Toast.makeText(FBSavedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvFrames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(FBSavedActivity.this)) {

                    showInterstitialThenRun(FBSavedActivity.this, new Callable() {
                        @Override
                        public Object call() {

                            openActivity(FBSavedActivity.this, FramesActivity.class);
                            finish();
                            return null;
                        }
                    });
                } else {
                    Toast.makeText(FBSavedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void rateApp(View view) {
        openRatingPage();
    }
}
