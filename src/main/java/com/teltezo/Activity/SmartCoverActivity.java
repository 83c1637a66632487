/*
 * Lets the user pick a gallery image into a zoomable cover view, then renders the composed cover
 * layout into two JPEGs: a square profile crop and a wide cover crop, saved under the public
 * Pictures folder. onCreate wires the views, sizes the watermark to a fifth of the screen width
 * and starts a looping Y-axis flip that swaps the watermark's image at 90 and 180 degrees. Tapping
 * the watermark offers a reward dialog when a network is available. save captures the layout with
 * a static watermark copy in place of the flipping one, writes both files and queues media scans.
 * After two seconds it opens FBSavedActivity through showInterstitialThenRun.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.ui.ActivityCallableRunner;
import app.frame.listener.SmartCoverDismissListener;
import app.frame.listener.SmartCoverMediaScanListener;
import app.frame.listener.SmartCoverRewardListener;
import app.frame.listener.SmartCoverScanListener;

import com.bumptech.glide.Glide;
import com.impulsive.zoomimageview.ZoomImageView;
import com.teltezo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

public class SmartCoverActivity extends ActivityCallableRunner {
    /**
     * Also the success flag of save: it stays non-null only when both files were opened and
     * written without an exception reaching the outer catch.
     */
    public FileOutputStream coverStream;
    public File profileFile;
    public File coverFile;
    public File folder;
    public FileOutputStream profileStream;
    public RelativeLayout coverLayout;
    public ImageView profileImageView;
    public TextView selectImageText;
    public String timestamp;
    /**
     * Both stay null until the first save, so later saves in the same activity reuse the same two
     * paths and overwrite those files.
     */
    public String profileFileName, coverFileName;

    public ImageView smartWatermarkView, attachedWatermarkView;

    public ObjectAnimator rotationAnimator;
    /**
     * Play time captured in onPause so onResume can seek the flip back to where it was.
     */
    public long pausedPlayTime;
    public Bitmap watermarkBitmap;
    public int watermarkHeight, watermarkWidth;

    public Bitmap cacheBitmap, profileBitmap, coverBitmap;
    /**
     * Index 0 holds the profile crop and index 1 the cover crop, copied into profileBitmap and
     * coverBitmap.
     */
    public Bitmap[] bitmaps;
    public ZoomImageView coverImageView;
    public ProgressDialog progressDialog;

    @Override
    public void onPause() {
        super.onPause();
        if (rotationAnimator != null)
            pausedPlayTime = rotationAnimator.getCurrentPlayTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rotationAnimator != null)
            rotationAnimator.setCurrentPlayTime(pausedPlayTime);
    }

    /**
     * Needs storage permission; without it, save only requests the permission and writes nothing.
     */
    public void save(View view) {
        if (hasStoragePermission()) {
            progressDialog = new ProgressDialog(SmartCoverActivity.this);
            // The old cache is discarded before rebuilding, so the capture reflects the layout as
            // it is now.
            coverLayout.destroyDrawingCache();
            coverLayout.setDrawingCacheEnabled(true);
            // The animated watermark is hidden and its unanimated twin shown, so the capture gets
            // the watermark unrotated; if the watermark was removed, both stay hidden.
            if (smartWatermarkView.getVisibility() == View.VISIBLE) {
                smartWatermarkView.setVisibility(View.INVISIBLE);
                attachedWatermarkView.setVisibility(View.VISIBLE);
            } else
                attachedWatermarkView.setVisibility(View.INVISIBLE);
            coverLayout.buildDrawingCache();
            cacheBitmap = coverLayout.getDrawingCache();

            Bitmap scaledBitmap;
            // The layout is stretched to a fixed size whatever its aspect ratio. On Q and later it
            // is 1280x1040; the profile crop is 640x640 from (320,400) to (960,1040), centred
            // horizontally and touching the bottom edge. The cover is the top 1280x720, a 16:9
            // band. Older versions use exactly half of each number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scaledBitmap = Bitmap.createScaledBitmap(cacheBitmap, 1280, 1040, true);
                bitmaps = new Bitmap[2];
                bitmaps[0] = Bitmap.createBitmap(scaledBitmap, 320, 400, 640, 640);
                bitmaps[1] = Bitmap.createBitmap(scaledBitmap, 0, 0, 1280, 720);
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(cacheBitmap, 640, 520, true);
                bitmaps = new Bitmap[2];
                bitmaps[0] = Bitmap.createBitmap(scaledBitmap, 160, 200, 320, 320);
                bitmaps[1] = Bitmap.createBitmap(scaledBitmap, 0, 0, 640, 360);

            }

            profileBitmap = bitmaps[0];
            coverBitmap = bitmaps[1];


            profileStream = null;
            coverStream = null;
            try {

                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/FB Cover");

                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Both names share one timestamp prefix (day, month, year, then hour, minute,
                // second), so a profile and cover pair can be matched.
                if (profileFileName == null) {
                    timestamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                    profileFileName = timestamp + "_profile.jpg";
                    coverFileName = timestamp + "_cover.jpg";
                    profileFile = new File(folder.getAbsolutePath() + "/" + profileFileName);
                    coverFile = new File(folder.getAbsolutePath() + "/" + coverFileName);
                }

                // A FileNotFoundException is rethrown to the outer catch, which nulls coverStream
                // so the failure check below fires.
                try {
                    profileStream = new FileOutputStream(profileFile);
                    coverStream = new FileOutputStream(coverFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The save stops here; a profile stream already opened is closed first.
                    if (profileStream != null)
                        profileStream.close();
                    throw e;
                }


                // Quality 100 is the highest JPEG setting.
                profileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, profileStream);
                coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, coverStream);
                // Flush and close errors are only logged; the save still counts as a success
                // because coverStream stays non-null.
                try {
                    profileStream.flush();
                    coverStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    profileStream.close();
                    coverStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each file gets its own listener type, so profile and cover scans are reported
                // separately.
                MediaScannerConnection.scanFile(this,
                        new String[]{profileFile.toString()},
                        null,
                        new SmartCoverScanListener(this));
                MediaScannerConnection.scanFile(this,
                        new String[]{coverFile.toString()},
                        null,
                        new SmartCoverMediaScanListener(this));

                profileImageView.setDrawingCacheEnabled(false);
                coverLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                coverStream = null;
            }

            // Undoes the swap: the animated watermark comes back only if it was visible before
            // save, and the twin is hidden in every case.
            if (attachedWatermarkView.getVisibility() == View.VISIBLE)
                smartWatermarkView.setVisibility(View.VISIBLE);
            attachedWatermarkView.setVisibility(View.INVISIBLE);
            // A failed save is told and the screen stays open, so the user can save again.
            if (coverStream == null) {
                showMessage("Something Wrong! Please Try Again.");
                return;
            }
            progressDialog.setMessage("Saving Photos");
            progressDialog.show();


            // The 2000 ms delay keeps the progress dialog up before the next screen; dismissal is
            // skipped if the activity is already finishing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && progressDialog.isShowing())
                        progressDialog.dismiss();

                    showMessage("Images Saved Successfully.");

                    Intent intent = new Intent(SmartCoverActivity.this, FBSavedActivity.class);
                    // Absolute paths of the two saved files are handed to FBSavedActivity under
                    // these keys.
                    intent.putExtra("photoprofile",profileFile.toString());
                    intent.putExtra("photocover",coverFile.toString());
                    // The callable starts the saved-photos screen and finishes this one.
                    showInterstitialThenRun(SmartCoverActivity.this, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            startActivity(intent);
                            finish();
                            return null;
                        }
                    });

                }
            }, 2000);

        } else {
            requestStoragePermission();
        }
    }

    public void info(View view) {
        showInfoDialog(getResources().getString(R.string.info_fbcover1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            data.getData();
            try {
                Uri uri = data.getData();
                // Glide is not started once the activity is finishing.
                if (!isFinishing()) {
                    Glide.with(this)
                            .load(uri)
                            .into(coverImageView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartcovernew);
        selectImageText = findViewById(R.id.select_image);
        coverImageView = findViewById(R.id.cover_image);
        coverLayout = findViewById(R.id.cover_layout);
        profileImageView = findViewById(R.id.profile_image);
        RelativeLayout frameLayout = findViewById(R.id.frame_image);
        ImageView frameImage = findViewById(R.id.frame);

        smartWatermarkView = findViewById(R.id.smart_watermark);
        attachedWatermarkView = findViewById(R.id.attached_watermark);

        checkStoragePermission();

        // Width is a fifth of the screen, and height keeps the drawable's ratio. For example, a
        // 1080 px screen and a 400x100 drawable give 216x54; the integer division truncates the
        // width.
        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_watermark);
        int watermarkOriginalHeight = watermarkBitmap.getHeight();
        int watermarkOriginalWidth = watermarkBitmap.getWidth();
        int availableWidth = getScreenWidth();
        float aspectRatio = (float) watermarkOriginalHeight / watermarkOriginalWidth;
        watermarkWidth = availableWidth / 5;
        watermarkHeight = (int) (aspectRatio * watermarkWidth);
        watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);
        // The tag records which face the flip listener last set and drives its state changes.
        smartWatermarkView.setTag("smart");
        smartWatermarkView.getLayoutParams().width = watermarkWidth;
        smartWatermarkView.getLayoutParams().height = watermarkHeight;

        attachedWatermarkView.getLayoutParams().width = watermarkWidth;
        attachedWatermarkView.getLayoutParams().height = watermarkHeight;


        //sets image to imageview
        smartWatermarkView.setImageResource(R.drawable.smart_watermark);
        attachedWatermarkView.setImageResource(R.drawable.smart_watermark);
        attachedWatermarkView.setVisibility(View.INVISIBLE);

//animator object

        rotationAnimator = ObjectAnimator.ofFloat(smartWatermarkView, "rotationY", new float[]{0, 90, 90, 180});
//        sets the duration for animation
        rotationAnimator.setDuration(1200);
        rotationAnimator.setStartDelay(2000);
        // Started before its listeners are added; the 2000 ms start delay means no update fires
        // before they are attached.
        rotationAnimator.start();
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The tags cycle smart, tap_rev, tap, smart_rev, then smart again. The 90-degree
                // step fires during the hold and the 180-degree step at the end of a run. Exact
                // float comparison works because the animator reaches these keyframe values
                // exactly. Each tag change makes a step fire once per visit.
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
        // Each end restarts the flip, and the start delay applies again, so one cycle takes about
        // 3200 ms and alternates the two faces forever.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotationAnimator.start();
            }
        });



        smartWatermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without a network only a message is shown and no dialog opens.
                if (isNetworkAvailable(SmartCoverActivity.this)) {
                    final Dialog dialog = new Dialog(SmartCoverActivity.this, R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.watch_reward_dialog);
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.CustomDialogAnim;
                    // The dialog cannot be cancelled, so it closes only through the listeners on
                    // its two buttons.
                    dialog.setCancelable(false);
                    TextView watchAd = dialog.findViewById(R.id.watch_ad);

                    TextView noThanks = dialog.findViewById(R.id.no_thanks);
                    noThanks.setOnClickListener(new SmartCoverDismissListener(SmartCoverActivity.this,dialog));

                    watchAd.setOnClickListener(new SmartCoverRewardListener(SmartCoverActivity.this,dialog));
                    dialog.show();
                } else {
                    showMessage("No Internet Connection!");
                }

            }
        });

        // The picked image comes back through onActivityResult under request code 200.
        selectImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermission()) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, 200);
                } else {
                    requestStoragePermission();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog may still be up if the activity is destroyed within the two-second
        // save delay.
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();
        // The flip restarts itself from its end listener, so the listeners go before it is
        // cancelled.
        if (rotationAnimator != null) {
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
    }


}
