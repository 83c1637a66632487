/*
 * Shows the incoming photo in gridImageView with a picture layer and a black overlay on top, lets
 * the user pick that picture from the gallery and set layer opacity with two seek bars, and saves
 * the whole imageLayout as a JPEG. onCreate fills one banner slot chosen by a static counter that
 * advances on every opening. It also sizes the watermark to a fifth of the screen width and starts
 * a flip animation that swaps its image at 90 and 180 degrees and restarts itself after each run.
 * save() draws imageLayout from its drawing cache, showing a still copy of the watermark in place
 * of the flipping one while it renders. It then writes the file, asks the media scanner to index
 * it, and shows an interstitial before opening the saved screen. onPause and onResume keep the
 * flip's play position, and onDestroy stops it.
 */
package com.teltezo.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ads.ui.ActivityCallableRunner;
import app.ads.ui.Banner1AdListener;
import app.ads.ui.Banner2AdListener;
import app.ads.ui.Banner3AdListener;
import app.frame.listener.EditPhotoDismissListener;
import app.frame.listener.EditPhotoMediaScanListener;
import app.frame.listener.EditPhotoRewardClickListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.impulsive.zoomimageview.ZoomImageView;
import com.teltezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.concurrent.Callable;

public class EditPhotoActivity extends ActivityCallableRunner {

    /**
     * Set by save() to the file it writes; the callback after the interstitial reads its absolute
     * path to pass to the next screen, so it is only read once a write has succeeded.
     */
    public File savedFile = null;
    /**
     * photoUri is the path read from the intent, and save() writes the rendered JPEG to that same
     * path through savePath. tempPhotoPath is not used here except to pass it on to
     * UltdSavedActivity.
     */
    public String photoUri, savePath, tempPhotoPath = "";
    public int screenWidth;
    public ImageView smartWatermarkView, attachedWatermarkView;

    // watermark
    public Bitmap watermarkBitmap;
    /**
     * Pixel size computed once in onCreate from the screen width; both watermark views get this
     * size so the still copy covers the same area as the flipping one.
     */
    public int watermarkWidth, watermarkHeight;

    public ImageView gridImageView, blackOverlayView;
    public ZoomImageView mainImageView;
    public RelativeLayout imageLayout;
    /**
     * Runs the watermark flip in a loop; savedPlayTime holds its position between onPause and
     * onResume.
     */
    public ObjectAnimator rotationAnimator;
    public long savedPlayTime;
    /**
     * Banner slot of the next opening, 1 -> 2 -> 3 -> 1 (ActivityCallableRunner.bannerIndex is the
     * in-house banner index, a different counter).
     */
    public static int bannerStep = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_grid);

        tempPhotoPath = getIntent().getStringExtra("phototemp");
        // bannerStep is static, so it is shared by every instance. Each opening of this screen
        // uses the banner slot it points at, and only if that slot is enabled and ads may be
        // shown.
        if (bannerStep == 1) {
            if (isNetworkAvailable(this)) {
                if (adsPrefs.showBanner1()) {
                    LinearLayout bannerView = findViewById(R.id.banner_adView);
                    AdView mAdView = new AdView(this);
                    mAdView.setAdUnitId(adsPrefs.gBanner1());
                    prepareAdView();
                    bannerView.removeAllViews();
                    bannerView.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdSize(getBannerAdSize());
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new Banner1AdListener(this, mAdView));
                }
            }
        } else if (bannerStep == 2) {
            if (isNetworkAvailable(this)) {
                if (adsPrefs.showBanner2()) {
                    LinearLayout bannerView = findViewById(R.id.banner_adView);
                    AdView mAdView = new AdView(this);
                    mAdView.setAdUnitId(adsPrefs.gBanner2());
                    prepareAdView();
                    bannerView.removeAllViews();
                    bannerView.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdSize(getBannerAdSize());
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new Banner2AdListener(this, mAdView));
                }
            }
        } else if (bannerStep == 3) {
            if (isNetworkAvailable(this)) {
                if (adsPrefs.showBanner3()) {
                    LinearLayout bannerView = findViewById(R.id.banner_adView);
                    AdView mAdView = new AdView(this);
                    mAdView.setAdUnitId(adsPrefs.gBanner3());
                    prepareAdView();
                    bannerView.removeAllViews();
                    bannerView.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdSize(getBannerAdSize());
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new Banner3AdListener(this, mAdView));
                }
            }
        }
        // The slot advances whether or not a banner was shown, so three openings in a row use
        // slots 1, 2 and 3 and the fourth goes back to 1. A value outside 1 to 3 shows no banner
        // and is simply increased by one.
        if (bannerStep == 3) {
            bannerStep = 1;
        } else {
            bannerStep = bannerStep + 1;
        }

        gridImageView = findViewById(R.id.iv_grid);
        mainImageView = findViewById(R.id.iv_main);
        blackOverlayView = findViewById(R.id.iv_black);
        imageLayout = findViewById(R.id.layout_image);
        SeekBar alphaSeekBar = findViewById(R.id.seek_alfa);
        SeekBar blackSeekBar = findViewById(R.id.seek_black);
        // Both bars report progress from 0 to 255, and the listeners below pass that value
        // straight to setAlpha on their view.
        alphaSeekBar.setMax(255);
        blackSeekBar.setMax(255);

        //Set default opacity of the black overlay
        int defaultAlpha = 1;
        try {
            blackOverlayView.setAlpha(defaultAlpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The black bar starts at the same value that was just set on the overlay, so the bar and
        // the view agree before the user touches it.
        blackSeekBar.setProgress(defaultAlpha);

        smartWatermarkView = findViewById(R.id.smart_watermark);
        attachedWatermarkView = findViewById(R.id.attached_watermark);

        // This check runs once at start; save() and selectPhoto() check again and request
        // permission themselves when it is missing.
        checkStoragePermission();

        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_watermark);
        // Height follows the drawable's own aspect ratio. For example, with a screen width of 1000
        // and a 400x200 drawable, the width is 200 and the height is 0.5 * 200 = 100.
        float aspectRatio = watermarkBitmap.getHeight() / (float) watermarkBitmap.getWidth();
        watermarkWidth = getScreenWidth() / 5;
        watermarkHeight = (int) (aspectRatio * watermarkWidth);
        watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);
        // The tag records which face the watermark shows ("smart", "tap_rev", "tap", "smart_rev");
        // the update listener reads it to choose the next image.
        smartWatermarkView.setTag("smart");
        smartWatermarkView.getLayoutParams().width = watermarkWidth;
        smartWatermarkView.getLayoutParams().height = watermarkHeight;
        attachedWatermarkView.getLayoutParams().width = watermarkWidth;
        attachedWatermarkView.getLayoutParams().height = watermarkHeight;

        smartWatermarkView.setImageResource(R.drawable.smart_watermark);
        attachedWatermarkView.setImageResource(R.drawable.smart_watermark);

        attachedWatermarkView.setVisibility(View.INVISIBLE);

        // Four values give three equal parts of the animated fraction, and the middle part stays
        // at 90, so the view holds edge-on for a while and frames land exactly on 90. The 2000 ms
        // start delay applies again on every restart, so each loop waits 2 s and then flips for
        // 1.2 s.
        rotationAnimator = ObjectAnimator.ofFloat(smartWatermarkView, "rotationY", 0, 90, 90, 180);
        rotationAnimator.setDuration(1200);
        rotationAnimator.setStartDelay(2000);
        rotationAnimator.start();
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Exact float comparisons work because the repeated 90 keyframe gives frames of
                // exactly 90 and the last frame is exactly 180. Starting at "smart", the first run
                // goes to "tap_rev" at 90 and "tap" at 180, and the next run goes through
                // "smart_rev" back to "smart", so the face alternates on each run.
                if (smartWatermarkView.getRotationY() == 90) {
                    if (smartWatermarkView.getTag().equals("smart")) {
                        smartWatermarkView.setImageResource(R.drawable.tap_to_remove_reverse);
                        smartWatermarkView.setTag("tap_rev");
                    } else if (smartWatermarkView.getTag().equals("tap")) {
                        smartWatermarkView.setImageResource(R.drawable.smart_watermark_reverse);
                        smartWatermarkView.setTag("smart_rev");
                    }
                }

                if (smartWatermarkView.getRotationY() == 180) {
                    if (smartWatermarkView.getTag().equals("tap_rev")) {
                        smartWatermarkView.setImageResource(R.drawable.tap_to_remove);
                        smartWatermarkView.setTag("tap");
                    } else if (smartWatermarkView.getTag().equals("smart_rev")) {
                        smartWatermarkView.setImageResource(R.drawable.smart_watermark);
                        smartWatermarkView.setTag("smart");
                    }
                }
            }
        });
        // Restarting from the end callback makes the flip loop with no end; onDestroy removes this
        // listener before cancelling, because cancel would otherwise end the animation and start
        // it again.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotationAnimator.start();
            }
        });

        // Smart Watermark on click
        smartWatermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward offer opens only with a network connection. setCancelable(false)
                // means Back and outside touches do not close the dialog, so only the listeners on
                // its two buttons can act on it.
                if (isNetworkAvailable(EditPhotoActivity.this)) {
                    final Dialog dialog = new Dialog(EditPhotoActivity.this, R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.watch_reward_dialog);
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.CustomDialogAnim;
                    dialog.setCancelable(false);
                    TextView watchAd = dialog.findViewById(R.id.watch_ad);
                    TextView noThanks = dialog.findViewById(R.id.no_thanks);
                    noThanks.setOnClickListener(new EditPhotoDismissListener(EditPhotoActivity.this, dialog));
                    watchAd.setOnClickListener(new EditPhotoRewardClickListener(EditPhotoActivity.this, dialog));
                    dialog.show();
                } else {
                    showMessage("No Internet Connection!");
                }
            }
        });

        // MainImageView dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        mainImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The picture layer and the black overlay are made as tall as the screen is wide; for
        // example, on a 1080 px wide screen both are 1080 px tall.
        mainImageView.getLayoutParams().height = screenWidth;
        blackOverlayView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        blackOverlayView.getLayoutParams().height = screenWidth;

        try {
            Intent data = getIntent();
            photoUri = data.getStringExtra("photoUri");
            data.getStringExtra("photoName");

            // Glide is not started once the activity is finishing; any exception while reading the
            // intent shows a message and the rest of setup continues.
            if (!isFinishing()) {
                Glide.with(this)
                        .load(photoUri)
                        .into(gridImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("Something Went Wrong..");
        }

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainImageView.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        blackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blackOverlayView.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores how far the flip has run so that onResume can seek back to the same point.
        if (rotationAnimator != null)
            savedPlayTime = rotationAnimator.getCurrentPlayTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rotationAnimator != null)
            rotationAnimator.setCurrentPlayTime(savedPlayTime);
    }

    /**
     * Stops the flip for good. Its end listener restarts it, so the listeners go first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
    }

    /**
     * Without storage permission nothing is drawn; it only requests permission, and the user must
     * save again. With permission it hides the flipping watermark, draws and writes the image,
     * puts the watermarks back, and then goes on through the interstitial.
     */
    public void save(View v) {
        // Check the permissions and save the image
        if (hasStoragePermission()) {
            String directory = "Unlimited PhotoGrid";
            final ProgressDialog progressDialog = new ProgressDialog(EditPhotoActivity.this);

            Bitmap bitmap;
            FileOutputStream out;
            // The cache is enabled and the watermark swap is done before buildDrawingCache, so the
            // captured bitmap shows the still copy and not a mid-flip frame. If the flipping
            // watermark was already hidden, both stay hidden and the image has no watermark.
            imageLayout.setDrawingCacheEnabled(true);

            // Make the watermark visible / invisible based on its previous state
            if (smartWatermarkView.getVisibility() == View.VISIBLE) {
                smartWatermarkView.setVisibility(View.INVISIBLE);
                attachedWatermarkView.setVisibility(View.VISIBLE);
            } else {
                attachedWatermarkView.setVisibility(View.INVISIBLE);
            }

            imageLayout.buildDrawingCache();
            bitmap = imageLayout.getDrawingCache();

            try {
                // The folder is created if it is missing, but the file is written to photoUri and
                // not into this folder.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/Smart Photo Cut/" + directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                savePath = photoUri;

                savedFile = new File(savePath);
                Log.e("path...", savedFile.getAbsolutePath() + "");

                // The JPEG is written at quality 100. Any exception while opening, compressing or
                // closing jumps to the catch below, which returns before the progress dialog or
                // the next screen.
                out = new FileOutputStream(savedFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                        new EditPhotoMediaScanListener(EditPhotoActivity.this));
                // attachedWatermarkView is visible here only when the flipping watermark was shown
                // before the save, so the flipping one comes back only in that case, and the still
                // copy is hidden again in either case.
                imageLayout.setDrawingCacheEnabled(false);

                // Restore the watermark views
                if (attachedWatermarkView.getVisibility() == View.VISIBLE)
                    smartWatermarkView.setVisibility(View.VISIBLE);
                attachedWatermarkView.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was saved: the watermark views are restored and the screen stays open.
                if (attachedWatermarkView.getVisibility() == View.VISIBLE)
                    smartWatermarkView.setVisibility(View.VISIBLE);
                attachedWatermarkView.setVisibility(View.INVISIBLE);
                showMessage("Something Went Wrong..");
                return;
            }
            // The dialog stays up until showInterstitialThenRun runs the callback, which dismisses
            // it and moves on to the saved screen.
            progressDialog.setMessage("Processing Photos");
            progressDialog.show();

            // The callback uses savedFile, which is always set at this point because any failure
            // above returned early. finish() removes this screen after the saved screen is
            // started.
            showInterstitialThenRun(this, new Callable() {
                @Override
                public Object call() {
                    progressDialog.dismiss();
                    showMessage("Photo Saved Successfully");
                    Intent i = new Intent(EditPhotoActivity.this, UltdSavedActivity.class);
                    i.putExtra("photoUri", savedFile.getAbsolutePath());
                    i.putExtra("phototemp", tempPhotoPath);
                    startActivity(i);
                    finish();
                    return null;
                }
            });
        } else {
            requestStoragePermission();
        }
    }

    public void selectPhoto(View v) {
        if (hasStoragePermission()) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

            // Request code 126 links the result to the only case handled in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 126);
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 126:
                try {
                    // If the picker returns no data, the exception is caught inside the try and
                    // mainImageView keeps its previous image; any other request code is passed to
                    // super and otherwise ignored.
                    final Uri imageUri = data.getData();
                    if (!isFinishing()) {
                        Glide.with(this)
                                .load(imageUri)
                                .into(mainImageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
