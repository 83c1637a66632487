/*
 * Shows a grid of saved photo names and offers the usual navigation actions. onCreate reads a
 * count and a name prefix from the intent, builds file names from the highest number down to 1,
 * and hands the list to InstaGridAdapter. The navigation methods follow the same interstitial and
 * network pattern as the other saved-image screens.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import app.adapters.InstaGridAdapter;
import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;

import java.util.ArrayList;

public class instaSavedActivity extends ActivityCallableRunner {

    public GridView photoGrid;
    public int photoCount;
    public String photoPrefix;
    public ArrayList<String> photoNames;
    public InstaGridAdapter photoAdapter;

    /**
     * No finish() here, so this screen remains under MainActivity.
     */
    public void GoToHome(View view) {
        showInterstitialThenRun(this, () -> {
            this.openActivity(instaSavedActivity.this, MainActivity.class);
            return null;
        });
    }

    public void GoToProfileFrame(View view) {
        if (isNetworkAvailable(this)) {
            showInterstitialThenRun(this, () -> {
                this.openActivity(instaSavedActivity.this, FramesActivity.class);
                finish();
                return null;
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void GoToStroryHighlight(View view) {
        if (isNetworkAvailable(this)) {
            showInterstitialThenRun(this, () -> {
                this.openActivity(instaSavedActivity.this, StoryHighLightActivity.class);
                finish();
                return null;
            });

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void rateApp(View v) {
        openRatingPage();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instasaved);

        photoGrid = findViewById(R.id.gv_saved);
        Intent i = getIntent();
        // Integer.parseInt throws NumberFormatException when "photocount" is missing or not
        // numeric, which ends onCreate before the grid is set up.
        photoCount = Integer.parseInt(i.getStringExtra("photocount"));
        photoPrefix = i.getStringExtra("photoinsta");

        photoNames = new ArrayList<>();
        // Newest first: a count of 3 with prefix "p_" gives "p_photo_3.jpg", "p_photo_2.jpg" and
        // "p_photo_1.jpg". A count of 0 or less gives an empty grid.
        for (int number = photoCount; number >= 1; number--) {
            photoNames.add(photoPrefix + "photo_" + number + ".jpg");
        }

        photoAdapter = new InstaGridAdapter(this, photoNames);
        photoGrid.setAdapter(photoAdapter);
    }
}
