/*
 * Builds a square photo from a picked gallery image. The image is shown sharp in a zoomable view
 * and again in a view underneath, with an overlay whose opacity a seek bar controls; a colour
 * picker hands the chosen colour to separate listener classes. savePhoto snapshots the photo
 * container into a JPEG in a subfolder of the public Pictures directory, registers it with the
 * media scanner and opens SquareSavedActivity. A watermark flips endlessly between two faces;
 * tapping it offers a reward-ad dialog when online. For the snapshot the flipping watermark is
 * swapped for a still copy, so the saved image holds an unrotated watermark.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ads.ui.ActivityCallableRunner;
import app.frame.listener.SquareImageCallback;
import app.frame.listener.SquareImageDialogClickListener;
import app.frame.listener.SquareImageDismissListener;
import app.frame.listener.SquareImageMediaScanListener;
import app.frame.listener.SquareImageColorSelectedListener;
import app.frame.listener.SquareImageRewardClickListener;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.impulsive.zoomimageview.ZoomImageView;
import com.teltezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

public class SquareImageActivity extends ActivityCallableRunner {

    public static final int defaultColor = 0;
    public ImageView attachedWatermark;
    public ImageView blurImage;
    public ImageView blurLayer;
    public TextView backColorButton;
    public ZoomImageView mainImage;
    public ImageView smartWatermark;
    /**
     * -1 is 0xFFFFFFFF, opaque white, and is the colour the picker opens with until another is
     * chosen.
     */
    public int backColor = -1;
    public SeekBar blurSeekBar;
    /**
     * Full-size bitmap of the picked image; it is what the view underneath the sharp image shows.
     */
    public Bitmap selectedBitmap;
    public Uri selectedUri;
    public RelativeLayout photoContainer;
    /**
     * Stays null when a save fails, which savePhoto checks before going on.
     */
    public File savedFile = null;
    public Bitmap watermarkBitmap;
    /**
     * Height derived from watermarkWidth to keep the watermark drawable's aspect ratio.
     */
    public int watermarkHeight;
    public int watermarkWidth;
    public ObjectAnimator watermarkAnimator;
    /**
     * Play position saved in onPause and restored in onResume, so the flip resumes where it
     * stopped.
     */
    public long animationPlayTime;
    /**
     * Timestamped file name of the last save, passed on with the full path.
     */
    public String tempName = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 must match the one used in selectPhoto.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // A cancelled pick or an empty result leaves the current images as they are.
                if (data != null && data.getData() != null) {
                    this.selectedUri = data.getData();
                    try {
                        // A decode failure lands in the catch below and also leaves both images
                        // unchanged.
                        this.selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.selectedUri);
                        // Glide binds each load to this activity's lifecycle, so no load is
                        // started once it is finishing.
                        if (!isFinishing()) {
                            Glide.with(this).load(this.selectedUri).into(this.mainImage);
                            Glide.with(this).load(this.selectedBitmap).into(this.blurImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (watermarkAnimator != null) {
            animationPlayTime = watermarkAnimator.getCurrentPlayTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (watermarkAnimator != null) {
            watermarkAnimator.setCurrentPlayTime(animationPlayTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flip restarts itself from its end listener, so the listeners go before it is
        // cancelled.
        if (watermarkAnimator != null) {
            watermarkAnimator.removeAllListeners();
            watermarkAnimator.cancel();
        }
    }

    public void savePhoto(View view) {
        // Without storage permission the request is made and nothing is saved; the user has to tap
        // save again.
        if (hasStoragePermission()) {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            // The cache built below is a snapshot taken with whichever watermark copy is visible
            // at that moment.
            this.photoContainer.setDrawingCacheEnabled(true);
            // If the flipping watermark is showing, the still copy stands in for it in the
            // snapshot; if it is not showing, neither copy appears in the saved image.
            if (smartWatermark.getVisibility() == View.VISIBLE) {
                smartWatermark.setVisibility(View.INVISIBLE);
                attachedWatermark.setVisibility(View.VISIBLE);
            } else {
                attachedWatermark.setVisibility(View.INVISIBLE);
            }
            this.photoContainer.buildDrawingCache();
            Bitmap drawingCache = this.photoContainer.getDrawingCache();
            this.photoContainer.setBackground(null);
            try {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Square Image");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Names are day-month-year and hour-minute-second, down to the second, with a
                // _Blur.jpg ending.
                tempName = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date()) + "_Blur.jpg";
                savedFile = new File(folder.getAbsolutePath() + "/" + tempName);
                Log.e("path...", savedFile.getAbsolutePath() + "");
                FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
                // Quality 100 is the highest JPEG setting.
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // Scanning makes the new file visible to gallery apps; the listener class receives
                // this activity.
                MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, new SquareImageMediaScanListener(this));
                this.photoContainer.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, from folder creation, the stream or compression, clears
                // savedFile so the check below reports it.
                savedFile = null;
            }
            // The rotating watermark comes back only if it was showing before the save.
            if (attachedWatermark.getVisibility() == View.VISIBLE)
                smartWatermark.setVisibility(View.VISIBLE);
            // The still copy is hidden again whatever happened, since it is only needed for the
            // snapshot.
            attachedWatermark.setVisibility(View.INVISIBLE);
            // A failed save is told and the screen stays open, so the user can save again.
            if (savedFile == null) {
                showMessage("Something Went Wrong..");
                return;
            }
            // The file is already written; the dialog only stays up for the fixed 2000 ms delay
            // below.
            progressDialog.setMessage("Saving Photo");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    showMessage("Photo Saved Successfully");
                    // Opening the saved-photo screen is handed as a Callable to the base class's
                    // showInterstitialThenRun.
                    showInterstitialThenRun(SquareImageActivity.this, new Callable() {
                        @Override
                        public Object call() {
                            Intent intent = new Intent(SquareImageActivity.this, SquareSavedActivity.class);
                            // The next screen receives both the absolute path and the bare file
                            // name of the saved JPEG.
                            intent.putExtra("photosquare", savedFile.getAbsolutePath());
                            intent.putExtra("phototemp", tempName);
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

    public void selectPhoto(View view) {
        if (hasStoragePermission()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 200 is the one onActivityResult checks for.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
        } else {
            requestStoragePermission();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_square_photonew);
        this.blurImage = findViewById(R.id.imgvw_blur_image);
        this.mainImage = findViewById(R.id.imgvw_main_image);
        this.blurLayer = findViewById(R.id.imgvw_blur);
        this.backColorButton = findViewById(R.id.btn_back_color);
        this.photoContainer = findViewById(R.id.relative_lay);
        this.blurSeekBar = findViewById(R.id.seek_blur);
        // 255 matches the 0 to 255 range of ImageView.setAlpha(int), which the seek bar drives
        // below.
        this.blurSeekBar.setMax(255);
        smartWatermark = findViewById(R.id.smart_watermark);
        attachedWatermark = findViewById(R.id.attached_watermark);
        // Base-class permission check; the save and pick actions check again themselves.
        checkStoragePermission();
        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_watermark);
        int height = watermarkBitmap.getHeight();
        int width = watermarkBitmap.getWidth();
        watermarkWidth = getScreenWidth() / 5;
        // The float cast avoids integer division: on a 1080-pixel-wide screen the width is 216,
        // and a 400×200 drawable gives (200/400)×216 = 108.
        watermarkHeight = (int) (((float) height / width) * watermarkWidth);
        watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);
        // The tag records which face is showing and drives the swaps in the update listener.
        smartWatermark.setTag("smart");
        smartWatermark.getLayoutParams().width = watermarkWidth;
        smartWatermark.getLayoutParams().height = watermarkHeight;
        attachedWatermark.getLayoutParams().width = watermarkWidth;
        attachedWatermark.getLayoutParams().height = watermarkHeight;
        smartWatermark.setImageResource(R.drawable.smart_watermark);
        attachedWatermark.setImageResource(R.drawable.smart_watermark);
        attachedWatermark.setVisibility(View.INVISIBLE);
        // Four evenly spaced values over 1200 ms give three 400 ms steps: turn to 90, hold at 90,
        // turn to 180. The hold makes update frames land on exactly 90, so the face swap below is
        // caught.
        watermarkAnimator = ObjectAnimator.ofFloat(smartWatermark, "rotationY", new float[]{0.0f, 90.0f, 90.0f, 180.0f});
        watermarkAnimator.setDuration(1200);
        // The delay also applies to every restart from the end listener, so each 1.2 s flip
        // follows a 2 s pause.
        watermarkAnimator.setStartDelay(2000);
        watermarkAnimator.start();
        watermarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // At 90 degrees the view is edge-on, so the image is switched to a reverse
                // drawable unseen: "smart" becomes "tap_rev" and "tap" becomes "smart_rev".
                if (smartWatermark.getRotationY() == 90.0f) {
                    if (smartWatermark.getTag().equals("smart")) {
                        smartWatermark.setImageResource(R.drawable.tap_to_remove_reverse);
                        smartWatermark.setTag("tap_rev");
                    } else if (smartWatermark.getTag().equals("tap")) {
                        smartWatermark.setImageResource(R.drawable.smart_watermark_reverse);
                        smartWatermark.setTag("smart_rev");
                    }
                }
                // Only the final 180-degree frame goes on to the second swap.
                if (smartWatermark.getRotationY() != 180.0f) {
                    return;
                }
                // At 180 the reverse drawable is replaced by its normal one, so the faces
                // alternate: smart, tap_rev, tap, smart_rev, smart.
                if (smartWatermark.getTag().equals("tap_rev")) {
                    smartWatermark.setImageResource(R.drawable.tap_to_remove);
                    smartWatermark.setTag("tap");
                } else if (smartWatermark.getTag().equals("smart_rev")) {
                    smartWatermark.setImageResource(R.drawable.smart_watermark);
                    smartWatermark.setTag("smart");
                }
            }
        });
        watermarkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Restarting from the end makes the flip loop forever; onDestroy removes this
                // listener before cancelling.
                watermarkAnimator.start();
            }
        });
        smartWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, only a message appears, since the dialog offers an ad to watch.
                if (isNetworkAvailable(SquareImageActivity.this)) {
                    final Dialog dialog = new Dialog(SquareImageActivity.this, R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.watch_reward_dialog);
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.CustomDialogAnim;
                    // Not cancelable, so only the two buttons, handled by separate listener
                    // classes, close the dialog.
                    dialog.setCancelable(false);
                    TextView watchAd = dialog.findViewById(R.id.watch_ad);
                    dialog.findViewById(R.id.no_thanks).setOnClickListener(new SquareImageDismissListener(SquareImageActivity.this,dialog));
                    watchAd.setOnClickListener(new SquareImageRewardClickListener(SquareImageActivity.this, dialog));
                    dialog.show();
                } else {
                    showMessage("No Internet Connection!");
                }
            }
        });
        // All three stacked image views are as tall as the screen is wide.
        this.blurImage.getLayoutParams().height = getScreenWidth();
        this.mainImage.getLayoutParams().height = getScreenWidth();
        this.blurLayer.getLayoutParams().height = getScreenWidth();
        this.blurImage.requestLayout();
        this.mainImage.requestLayout();
        this.blurLayer.requestLayout();
        this.backColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Colour picker dialog: title, initial colour, flower wheel and ok/cancel buttons.
                // The picker starts from the current background colour, which is -1 until one is
                // chosen.
                ColorPickerDialogBuilder.with(SquareImageActivity.this)
                        .setTitle("Choose color")
                        .initialColor(backColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new SquareImageColorSelectedListener(SquareImageActivity.this))
                        .setPositiveButton("ok", new SquareImageCallback(SquareImageActivity.this))
                        .setNegativeButton("cancel", new SquareImageDialogClickListener(SquareImageActivity.this))
                        .build().show();
            }
        });
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 leaves the overlay transparent and 255 makes it fully opaque.
                SquareImageActivity.this.blurLayer.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
