/*
 * Lets the user put a gallery photo into a frame, pick a grid of 3, 6, 9 or 12 tiles three columns
 * wide, and save that framed view as one image file per tile. onCreate sizes the frame from the
 * screen width, starts a looping flip of a watermark whose tap opens a reward dialog, and wires
 * four size buttons. Each button sets the static gridSize, resizes the frame to that many rows and
 * calls fetchInstaGrid, which replaces gridItems from the server and shows them in a full-screen
 * dialog through one of four adapters. save runs saveGridPhotos, which swaps in a still watermark,
 * captures captureLayout through its drawing cache, has splitBitmap cut it into square tiles and
 * writes each tile under one shared timestamp. On success sessionStamp and the tile count go to
 * instaSavedActivity and this activity finishes; gridSize, gridItems, fileStamp, sessionStamp and
 * the two watermarks' visibility are the state these steps share.
 */
package com.teltezo.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.ui.ActivityCallableRunner;

import app.frame.listener.InstaGridDialogDismissListener;
import app.frame.listener.InstaGrid3x1ClickListener;
import app.frame.listener.InstaGrid3x1PreviewListener;
import app.frame.listener.InstaGridDialogCloseListener;
import app.frame.listener.InstaGrid3x2ClickListener;
import app.frame.listener.InstaGrid3x2PreviewListener;
import app.frame.listener.InstaGridDialogHideListener;
import app.frame.listener.InstaGrid3x3ClickListener;
import app.frame.listener.InstaGrid3x3PreviewListener;
import app.frame.listener.InstaGridDialogExitListener;
import app.frame.listener.InstaGrid3x4ClickListener;
import app.frame.listener.InstaGrid3x4PreviewListener;
import app.frame.listener.InstaGridDismissListener;
import app.frame.listener.InstaGridRewardListener;

import com.bumptech.glide.Glide;

import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.InstaGrid;
import com.teltezo.Story.InstaGridData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Methods called here without a definition in this class, such as hasStoragePermission,
 * requestStoragePermission, checkStoragePermission, showMessage, isNetworkAvailable,
 * getScreenWidth, scaleBitmap and showInterstitialThenRun, come through ActivityCallableRunner.
 */
public class InstaGridActivity extends ActivityCallableRunner {
    /**
     * frameImage holds the picked photo; colorFrame is resized together with it on every size
     * change and has its image cleared each time.
     */
    public ImageView frameImage, colorFrame;
    /**
     * Screen width in pixels, set in onCreate. One grid row is frameSize / 3 tall, so on a
     * 1080-pixel-wide screen a row is 360 pixels and the 12-tile frame is 1440 pixels high.
     */
    public int frameSize;
    /**
     * Number of tiles, set only to 3, 6, 9 or 12 here; saveGridPhotos and splitBitmap branch on it
     * and save passes it on as the photo count. Being static, it outlives this instance, which is
     * why onCreate sets it back to 9.
     */
    public static int gridSize = 9;
    /**
     * Each of the four size buttons sets gridSize to its tile count, resizes the frame and fetches
     * the list for that size.
     */
    public TextView crop3Button;
    public TextView crop6Button;
    public TextView crop9Button;
    public TextView crop12Button;
    /**
     * The view captured by saveGridPhotos; whatever it draws at that moment, including whichever
     * watermark is visible, ends up in the tiles.
     */
    public RelativeLayout captureLayout;
    /**
     * Filled by splitBitmap with pieceCount tiles in row order, left to right and then top to
     * bottom, so index 4 of a 9 grid is the centre tile.
     */
    public Bitmap[] gridPieces;
    /**
     * Per-tile references to the gridPieces entries, taken by saveGridPhotos before writing;
     * gridBitmap holds the drawing cache captured from captureLayout.
     */
    public Bitmap piece1,
            piece2,
            piece3,
            piece4,
            piece5,
            piece6,
            piece7,
            piece8,
            piece9,
            piece10,
            piece11,
            piece12,gridBitmap;
    /**
     * Set on the first save and reused after that, so every save from one instance writes to the
     * same file names. A failed save clears it.
     */
    public String fileStamp;
    /**
     * Shows the grid-line drawable that matches the chosen size, set by each size button.
     */
    public ImageView gridLinesView;
    /**
     * Each name is fileStamp followed by "photo_N.jpg", numbered in reverse: the first tile (top
     * left) gets the highest N and the last tile gets photo_1. In a 6 grid the top-left tile is
     * saved as photo_6 and the bottom-right one as photo_1.
     */
    public String firstFileName;
    public String secondFileName;
    public String thirdFileName;
    public String fourthFileName;
    public String fifthFileName;
    public String sixthFileName;
    public String seventhFileName;
    public String eighthFileName;
    public String ninthFileName;
    public String tenthFileName;
    public String eleventhFileName;
    public String twelfthFileName;
    /**
     * File objects for the names above, inside gridDirectory; they are built only while fileStamp
     * is null, so later saves from this instance reuse them.
     */
    public File firstFile, secondFile, thirdFile, fourthFile, fifthFile, sixthFile, seventhFile, eighthFile;
    public File ninthFile, tenthFile, eleventhFile, twelfthFile;
    /**
     * The output folder, rebuilt from the public Pictures path at the start of every
     * saveGridPhotos branch.
     */
    public File gridDirectory;
    /**
     * Each branch of saveGridPhotos sets the streams it uses back to null before opening them, so
     * a failed open leaves null rather than a stream from an earlier save.
     */
    public FileOutputStream firstOutput, secondOutput, thirdOutput, fourthOutput, fifthOutput, sixthOutput, seventhOutput, eighthOutput;
    public FileOutputStream ninthOutput, tenthOutput, eleventhOutput, twelfthOutput;

    /**
     * Replaced by each fetch that returns a list; the adapters read this field on every getCount
     * and getView call, so they always show the latest list.
     */
    public List<InstaGrid> gridItems = new ArrayList<>();

    /**
     * Decoded in onCreate and scaled there to watermarkWidth by watermarkHeight.
     */
    public Bitmap watermarkBitmap;
    /**
     * Two views of the same size: smartWatermark is the flipping one that opens the reward dialog
     * on tap, attachedWatermark a still copy that toggleWatermark shows for a capture.
     */
    public ImageView attachedWatermark, smartWatermark;
    /**
     * Watermark size in pixels: one fifth of the screen width, with the height keeping the
     * drawable's aspect ratio.
     */
    public int watermarkWidth, watermarkHeight;
    /**
     * Turns smartWatermark around its vertical axis; its end listener restarts it, so it keeps
     * running until onDestroy removes the listeners.
     */
    public ObjectAnimator watermarkAnimator;
    /**
     * Static copy of the latest fileStamp, set in saveGridPhotos and read when save's callable
     * builds the intent for instaSavedActivity.
     */
    public static String sessionStamp;
    /**
     * Play position saved in onPause and restored in onResume; it is 0 until the first pause.
     */
    public long animationPlayTime;

    @Override
    public void onPause() {
        super.onPause();
        // Records where the flip stands, so onResume can seek back to the same point instead of
        // losing the position.
        if (watermarkAnimator != null) {
            animationPlayTime = watermarkAnimator.getCurrentPlayTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate, animationPlayTime is still 0, so the animator is
        // seeked to the start of its run.
        if (watermarkAnimator != null) {
            watermarkAnimator.setCurrentPlayTime(animationPlayTime);
        }
    }

    /**
     * Ends the flip loop. The listeners go first, because the end listener would start the
     * animator again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (watermarkAnimator != null) {
            watermarkAnimator.removeAllListeners();
            watermarkAnimator.cancel();
        }
    }

    public void selectPhoto(View view) {

        // Without storage permission only the request is made; nothing reopens the picker
        // afterwards, so the user has to tap again once access is granted.
        if (hasStoragePermission()) {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // ACTION_PICK on the external images URI lists images from the device's media store;
            // request code 126 ties the result to the single case in onActivityResult.
            startActivityForResult(new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    126);

        } else {

            // Asks for access and returns; the pick does not continue from here.
            requestStoragePermission();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 126 is handled; a canceled pick or a result without a URI leaves
        // frameImage as it was.
        switch (requestCode) {
            case 126:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        try {
                            Uri imageUri = data.getData();
                            // No load is started once the activity is finishing, so a result
                            // arriving during shutdown is dropped.
                            if (!isFinishing()) {
                                // Glide loads and decodes the image asynchronously and sets it on
                                // frameImage when done; the catch only logs what is thrown while
                                // starting that load.
                                Glide.with(this).load(imageUri).into(frameImage);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_grid);

        // The lookups have to follow setContentView, because findViewById searches the layout that
        // call installed.
        frameImage = findViewById(R.id.imgvw_frame_image);
        colorFrame = findViewById(R.id.colorframe);
        captureLayout = findViewById(R.id.relative_lay);
        crop3Button = findViewById(R.id.img_crop_3);
        crop6Button = findViewById(R.id.img_crop_6);
        crop9Button = findViewById(R.id.img_crop_9);
        crop12Button = findViewById(R.id.img_crop_12);
        gridLinesView = findViewById(R.id.iv_grid_lines);
        smartWatermark = findViewById(R.id.smart_watermark);
        attachedWatermark = findViewById(R.id.attached_watermark);

        checkStoragePermission();

        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_watermark);
        int orgWatermarkHeight = watermarkBitmap.getHeight();
        int orgWatermarkWidth = watermarkBitmap.getWidth();
        // A fifth of the screen width: 216 pixels on a 1080-pixel screen.
        watermarkWidth = getScreenWidth() / 5;
        // Height keeps the drawable's ratio: a 400 by 100 drawable at width 216 gives (100 / 400)
        // * 216 = 54. The float cast matters, since integer 100 / 400 would be 0 and make the
        // height 0.
        watermarkHeight = (int) (((float) orgWatermarkHeight / orgWatermarkWidth) * watermarkWidth);
        watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);
        // The tag records which face smartWatermark shows; the update listener reads and advances
        // it, so it must hold "smart" before the animator's first frame.
        smartWatermark.setTag("smart");
        // Both watermark views get the same size, so swapping one for the other at capture time
        // does not shift the layout.
        smartWatermark.getLayoutParams().width = watermarkWidth;
        smartWatermark.getLayoutParams().height = watermarkHeight;

        attachedWatermark.getLayoutParams().width = watermarkWidth;
        attachedWatermark.getLayoutParams().height = watermarkHeight;

        smartWatermark.setImageResource(R.drawable.smart_watermark);
        attachedWatermark.setImageResource(R.drawable.smart_watermark);
        // Hidden until toggleWatermark shows it for a capture; INVISIBLE keeps its space in the
        // layout.
        attachedWatermark.setVisibility(View.INVISIBLE);

        // With four values the keyframes fall at fractions 0, 1/3, 2/3 and 1: the view turns
        // edge-on at 90 degrees, holds there for the middle third, then turns on to 180. The image
        // swaps in the update listener happen while the view is edge-on or at the end of the turn.
        watermarkAnimator = ObjectAnimator.ofFloat(smartWatermark, "rotationY", 0.0F, 90.0F, 90.0F, 180.0F);
        watermarkAnimator.setDuration(1200);
        // The start delay applies to every start(), including the restart from the end listener,
        // so each loop is a 2000 ms pause followed by the 1200 ms turn.
        watermarkAnimator.setStartDelay(2000);
        watermarkAnimator.start();
        watermarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Tags cycle over two runs: at 90 "smart" becomes "tap_rev" and at 180 "tap_rev"
                // becomes "tap"; on the next run "tap" becomes "smart_rev" at 90 and "smart_rev"
                // becomes "smart" at 180. Several frames can land on exactly 90 during the hold,
                // but after the first swap the tag no longer matches the 90 cases, so the image
                // changes once per run.
                if (smartWatermark.getRotationY() == 90) {
                    if (smartWatermark.getTag().equals("smart")) {
                        smartWatermark.setImageResource(R.drawable.tap_to_remove_reverse);
                        smartWatermark.setTag("tap_rev");
                    } else if (smartWatermark.getTag().equals("tap")) {
                        smartWatermark.setImageResource(R.drawable.smart_watermark_reverse);
                        smartWatermark.setTag("smart_rev");
                    }
                }

                // 180 is the final keyframe value, so this check can match on the last frame of a
                // run; it looks only for the "_rev" tags set at 90, which keeps the two swaps of a
                // run in order.
                if (smartWatermark.getRotationY() == 180) {
                    if (smartWatermark.getTag().equals("tap_rev")) {
                        smartWatermark.setImageResource(R.drawable.tap_to_remove);
                        smartWatermark.setTag("tap");
                    } else if (smartWatermark.getTag().equals("smart_rev")) {
                        smartWatermark.setImageResource(R.drawable.smart_watermark);
                        smartWatermark.setTag("smart");
                    }
                }
            }
        });
        // Restarts on every end, so the flip loops until onDestroy stops it.
        watermarkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                watermarkAnimator.start();
            }
        });

        smartWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a message is shown and no dialog opens.
                if (isNetworkAvailable(InstaGridActivity.this)) {
                    final Dialog dialog = new Dialog(InstaGridActivity.this, R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.watch_reward_dialog);
                    // windowAnimations is a field of the window's attributes, so the animation
                    // style is set on the dialog's window; requireNonNull throws at once if there
                    // is no window.
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.CustomDialogAnim;
                    // Not cancelable: back presses and outside taps do not close it, so only the
                    // two buttons below can end the dialog.
                    dialog.setCancelable(false);
                    TextView watchAd = dialog.findViewById(R.id.watch_ad);
                    TextView noThanks = dialog.findViewById(R.id.no_thanks);
                    // Both listeners receive this activity and the dialog; what each does on tap
                    // is up to those classes.
                    noThanks.setOnClickListener(new InstaGridDismissListener(InstaGridActivity.this, dialog));
                    watchAd.setOnClickListener(new InstaGridRewardListener(InstaGridActivity.this, dialog));
                    dialog.show();

                } else {
                    showMessage("No Internet Connection!");
                }

            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills metrics with the display's size in pixels; its widthPixels becomes
        // frameSize.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        frameSize = metrics.widthPixels;

        // The starting height equals the width, giving a square frame that matches the default
        // gridSize of 9.
        // Reset because the field is static and may still hold a size chosen on an earlier visit.
        gridSize = 9;
        // Width fills the parent and height is frameSize, so the frame starts square, matching the
        // 9-tile grid set just above.
        frameImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameImage.getLayoutParams().height = frameSize;

        crop3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridSize = 3;
                // The colorFrame image is cleared before the resize, so nothing drawn for the
                // previous size stays on the reshaped frame.
                colorFrame.setImageDrawable(null);
                // One row: height is frameSize / 3, 360 pixels on a 1080-pixel screen.
                frameImage.getLayoutParams().height = frameSize / 3;
                colorFrame.getLayoutParams().height = frameSize / 3;
                // Changing fields of the existing LayoutParams does not start a layout pass by
                // itself, so requestLayout is needed for the new heights to take effect.
                frameImage.requestLayout();
                colorFrame.requestLayout();
                gridLinesView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gridlines3));
                // The tag selects the server list; the second argument picks the adapter and
                // listeners in fetchInstaGrid and equals the number of rows, here 1.
                fetchInstaGrid("3 X 1", 1);
            }
        });

        crop6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridSize = 6;
                colorFrame.setImageDrawable(null);
                // Two rows. The division runs first, so on a 1081-pixel screen the height is 360 *
                // 2 = 720 rather than two thirds of 1081.
                frameImage.getLayoutParams().height = (frameSize / 3) * 2;
                colorFrame.getLayoutParams().height = (frameSize / 3) * 2;
                frameImage.requestLayout();
                colorFrame.requestLayout();
                gridLinesView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gridlines6));
                fetchInstaGrid("3 X 2", 2);
            }
        });

        crop9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridSize = 9;
                colorFrame.setImageDrawable(null);
                // Three rows. (frameSize / 3) * 3 can be up to two pixels under frameSize: a
                // 1081-pixel width gives 1080, while onCreate started the frame at the full 1081.
                frameImage.getLayoutParams().height = (frameSize / 3) * 3;
                colorFrame.getLayoutParams().height = (frameSize / 3) * 3;
                frameImage.requestLayout();
                colorFrame.requestLayout();
                gridLinesView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gridlines9));
                fetchInstaGrid("3 X 3", 3);
            }
        });

        crop12Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridSize = 12;
                colorFrame.setImageDrawable(null);
                // Four rows, taller than wide: 1440 pixels on a 1080-pixel screen, the largest of
                // the four frames.
                frameImage.getLayoutParams().height = (frameSize / 3) * 4;
                colorFrame.getLayoutParams().height = (frameSize / 3) * 4;
                frameImage.requestLayout();
                colorFrame.requestLayout();
                gridLinesView.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.gridlines12));
                fetchInstaGrid("3 X 4", 4);
            }
        });

    }

    /**
     * Writes all tiles right away, before the progress dialog is shown. The callable then closes
     * the dialog, opens the saved screen with the stamp and the tile count, and finishes this
     * activity. A finished activity cannot save again, which is why one fileStamp per instance is
     * enough. A failed write opens nothing and leaves the screen open.
     */
    public void save(View v) {
        // Storage permission is checked first; without it only the request is made and nothing is
        // captured or written.
        if (hasStoragePermission()) {
            // Created before the save but shown only once the tiles are written, so a failed save
            // never shows it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // A failed write stays on this screen with a message, and no saved screen opens. The
            // animated watermark is put back if the capture swapped it out, and the names are
            // made afresh on the next save, which may use another size.
            if (!saveGridPhotos()) {
                if (attachedWatermark.getVisibility() == View.VISIBLE) {
                    showWatermark();
                }
                fileStamp = null;
                showMessage("Something Went Wrong..");
                return;
            }
            progressDialog.setMessage("Saving Photos");
            // The dialog stays up while showInterstitialThenRun does its work and is dismissed
            // when the callable runs.
            progressDialog.show();
            // The callable runs later, so gridSize and sessionStamp are read at that point; both
            // are static and were last set by the size buttons and saveGridPhotos.
            showInterstitialThenRun(this, new Callable<Void>() {
                @Override
                public Void call() {
                    progressDialog.dismiss();
                    showMessage("Photos Saved Successfully");
                    Intent intent = new Intent(InstaGridActivity.this, instaSavedActivity.class);
                    // Both extras are strings: the 15-character stamp that starts every tile name,
                    // and the count, for example "9".
                    intent.putExtra("photoinsta", sessionStamp);
                    intent.putExtra("photocount", String.valueOf(gridSize));
                    startActivity(intent);
                    finish();
                    return null;
                }
            });

        } else {
            requestStoragePermission();
        }
    }

    public void fetchInstaGrid(String tag, final int size) {
        // Shows a progress bar that both callbacks hide, so it never stays up after the call
        // completes either way.
        CustomProgressbar.showProgressBar(this, false);
        // Retrofit's enqueue runs the request off the main thread and on Android delivers
        // onResponse and onFailure on the main thread, which is why dialogs can be built directly
        // inside them.
        API.apiInterface().getInstaGrid(tag).enqueue(new Callback<InstaGridData>() {
            @Override
            public void onResponse(Call<InstaGridData> call, Response<InstaGridData> response) {

                // response.body() is null for a non-2xx response, so a server error ends here with
                // the bar hidden and no message.
                InstaGridData instaGrid = response.body();
                CustomProgressbar.hideProgressBar();
                // With no body or no list, no dialog opens.
                if (instaGrid != null && instaGrid.getInstaGridList() != null) {

                    // clear() empties the old list object, then the field is pointed at the
                    // response's list; the adapter created below reads it through the field.
                    gridItems.clear();
                    gridItems = instaGrid.getInstaGridList();

                    // The four branches differ only in the adapter and the three listener classes;
                    // a size outside 1 to 4 hides the progress bar and shows no dialog.
                    if (size == 1) {
                        final Dialog dialog = new Dialog(InstaGridActivity.this, R.style.ThemeWithCorners);
                        // requestWindowFeature has to come before setContentView; Android rejects
                        // a feature request once content has been added.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_view);
                        // setLayout after setContentView makes the dialog fill the screen instead
                        // of wrapping its content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView exit = dialog.findViewById(R.id.dialog_close);
                        GridView gridview = dialog.findViewById(R.id.gridview);
                        gridview.setAdapter(new Grid3x1Adapter(InstaGridActivity.this));
                        // The close control's listener gets the dialog as well; the item tap and
                        // long-tap listeners get only the activity.
                        exit.setOnClickListener(new InstaGridDialogDismissListener(InstaGridActivity.this, dialog));
                        gridview.setOnItemClickListener(new InstaGrid3x1ClickListener(InstaGridActivity.this));
                        gridview.setOnItemLongClickListener(new InstaGrid3x1PreviewListener(InstaGridActivity.this));
                        dialog.show();
                    } else if (size == 2) {
                        final Dialog dialog = new Dialog(InstaGridActivity.this, R.style.ThemeWithCorners);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_view);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView exit = dialog.findViewById(R.id.dialog_close);
                        GridView gridview = dialog.findViewById(R.id.gridview);
                        // The six-tile list, with the 3 X 2 adapter and its own listener classes.
                        gridview.setAdapter(new Grid3x2Adapter(InstaGridActivity.this));
                        exit.setOnClickListener(new InstaGridDialogCloseListener(InstaGridActivity.this, dialog));
                        gridview.setOnItemClickListener(new InstaGrid3x2ClickListener(InstaGridActivity.this));
                        gridview.setOnItemLongClickListener(new InstaGrid3x2PreviewListener(InstaGridActivity.this));
                        dialog.show();
                    } else if (size == 3) {
                        final Dialog dialog = new Dialog(InstaGridActivity.this, R.style.ThemeWithCorners);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_view);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView exit = dialog.findViewById(R.id.dialog_close);
                        GridView gridview = dialog.findViewById(R.id.gridview);
                        // The nine-tile list, with the 3 X 3 adapter and its own listener classes.
                        gridview.setAdapter(new Grid3x3Adapter(InstaGridActivity.this));
                        exit.setOnClickListener(new InstaGridDialogHideListener(InstaGridActivity.this, dialog));
                        gridview.setOnItemClickListener(new InstaGrid3x3ClickListener(InstaGridActivity.this));
                        gridview.setOnItemLongClickListener(new InstaGrid3x3PreviewListener(InstaGridActivity.this));
                        dialog.show();
                    } else if (size == 4) {
                        final Dialog dialog = new Dialog(InstaGridActivity.this, R.style.ThemeWithCorners);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_view);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ImageView exit = dialog.findViewById(R.id.dialog_close);
                        GridView gridview = dialog.findViewById(R.id.gridview);
                        // The twelve-tile list, with the 3 X 4 adapter and its own listener
                        // classes.
                        gridview.setAdapter(new Grid3x4Adapter(InstaGridActivity.this));
                        exit.setOnClickListener(new InstaGridDialogExitListener(InstaGridActivity.this, dialog));
                        gridview.setOnItemClickListener(new InstaGrid3x4ClickListener(InstaGridActivity.this));
                        gridview.setOnItemLongClickListener(new InstaGrid3x4PreviewListener(InstaGridActivity.this));
                        dialog.show();
                    }


                }
            }

            // This path hides the progress bar and tells the user. gridItems is left as it was.
            @Override
            public void onFailure(Call<InstaGridData> call, Throwable t) {
                CustomProgressbar.hideProgressBar();
                showMessage("No Internet Connection!");
            }
        });
    }

    // Swaps the animated watermark for the static one before the layout is captured.
    public void toggleWatermark() {
        // When smartWatermark is showing, it is hidden and the still attachedWatermark takes its
        // place in the capture.
        if (smartWatermark.getVisibility() == View.VISIBLE) {
            smartWatermark.setVisibility(View.INVISIBLE);
            attachedWatermark.setVisibility(View.VISIBLE);
        } else {
            // When smartWatermark is already hidden, this hides attachedWatermark too, so the
            // capture contains neither watermark.
            attachedWatermark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Captures captureLayout, cuts it into gridSize tiles and writes each tile as a separate file
     * under Pictures/Smart Photo Cut/Insta Grid. Only 3, 6, 9 and 12 write anything. Every branch
     * follows the same order: pick the tiles, fix the names once, open the streams, encode, flush,
     * close, then scan. Returns false when a branch failed.
     */
    public final boolean saveGridPhotos() {
        // Stays true for a gridSize with no branch below, in which case nothing is written.
        boolean saved = true;
        // Dropping the old cache first makes buildDrawingCache render the layout as it is now,
        // watermark swap included, rather than returning an earlier capture.
        captureLayout.destroyDrawingCache();
        captureLayout.setDrawingCacheEnabled(true);
        // The swap sits between enabling and building the cache, so the view state that
        // buildDrawingCache draws already has the still watermark.
        toggleWatermark();
        captureLayout.buildDrawingCache();
        // getDrawingCache returns the view's own cache bitmap; splitBitmap scales it into a new
        // bitmap before cutting.
        gridBitmap = captureLayout.getDrawingCache();
        // splitBitmap stores the tiles in gridPieces; the branches below read that field, not the
        // return value.
        splitBitmap(gridBitmap, gridSize);
        // Three tiles in one row.
        if (gridSize == 3) {
            this.piece1 = this.gridPieces[0];
            this.piece2 = this.gridPieces[1];
            this.piece3 = this.gridPieces[2];
            // Streams start as null in every branch. If an open fails, that FileNotFoundException
            // is only logged. The later compress or flush on a null stream then throws, and the
            // outer catch skips the rest of the branch, media scan included, and marks the save
            // failed.
            this.firstOutput = null;
            this.secondOutput = null;
            this.thirdOutput = null;
            try {
                // The public Pictures folder plus a fixed subfolder; every branch uses the same
                // path.
                String gridPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Insta Grid";
                this.gridDirectory = new File(gridPath);
                if (!this.gridDirectory.exists()) {
                    // mkdirs creates any missing parent folders along with the last one.
                    this.gridDirectory.mkdirs();
                }
                // When a stamp is left from an earlier save on this instance, the names and File
                // objects are not rebuilt and the earlier files are written again.
                if (this.fileStamp == null) {
                    // The chained assignment gives sessionStamp and fileStamp the same value.
                    // ddMMyyyy_HHmmss is day, month, year, an underscore, then hours, minutes and
                    // seconds: 15 characters, with Locale.US keeping ASCII digits whatever the
                    // device language.
                    InstaGridActivity.sessionStamp = this.fileStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                    // StringBuilder(fileStamp) and the append form below build the same string:
                    // the stamp directly followed by the file part, with no separator.
                    this.firstFileName = new StringBuilder(fileStamp).append("photo_3.jpg").toString();
                    this.secondFileName = new StringBuilder().append(this.fileStamp).append("photo_2.jpg").toString();
                    this.thirdFileName = new StringBuilder().append(this.fileStamp).append("photo_1.jpg").toString();
                    // Full path is the absolute directory, a slash, then the name.
                    this.firstFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.firstFileName).toString());
                    this.secondFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.secondFileName).toString());
                    this.thirdFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.thirdFileName).toString());
                }
                try {
                    // Opening a FileOutputStream creates the file, or truncates it when it already
                    // exists.
                    this.firstOutput = new FileOutputStream(this.firstFile);
                    this.secondOutput = new FileOutputStream(this.secondFile);
                    this.thirdOutput = new FileOutputStream(this.thirdFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // For PNG the quality argument 100 has no effect, since the format is lossless.
                this.piece1.compress(Bitmap.CompressFormat.PNG, 100, this.firstOutput);
                this.piece2.compress(Bitmap.CompressFormat.PNG, 100, this.secondOutput);
                this.piece3.compress(Bitmap.CompressFormat.PNG, 100, this.thirdOutput);
                // Each try wraps its whole group, so a failing flush or close logs the error and
                // skips only the rest of that group; the save still counts as done.
                try {
                    this.firstOutput.flush();
                    this.secondOutput.flush();
                    this.thirdOutput.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                try {
                    this.firstOutput.close();
                    this.secondOutput.close();
                    this.thirdOutput.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                // scanFile asks the media scanner to index the new file so it appears in gallery
                // apps; the scan runs asynchronously and the empty callbacks ignore its result.
                MediaScannerConnection.scanFile(this, new String[]{this.firstFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.secondFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String str, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.thirdFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                this.captureLayout.setDrawingCacheEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                saved = false;
            }
        }

        // Same steps as the three-tile branch, with two rows of three. The checks are separate
        // ifs, but gridSize matches at most one of them.
        if (gridSize == 6) {
            this.piece1 = this.gridPieces[0];
            this.piece2 = this.gridPieces[1];
            this.piece3 = this.gridPieces[2];
            this.piece4 = this.gridPieces[3];
            this.piece5 = this.gridPieces[4];
            this.piece6 = this.gridPieces[5];
            this.firstOutput = null;
            this.secondOutput = null;
            this.thirdOutput = null;
            this.fourthOutput = null;
            this.fifthOutput = null;
            this.sixthOutput = null;
            try {
                String gridPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Insta Grid";
                this.gridDirectory = new File(gridPath);
                if (!this.gridDirectory.exists()) {
                    this.gridDirectory.mkdirs();
                }
                if (this.fileStamp == null) {
                    InstaGridActivity.sessionStamp = this.fileStamp = new SimpleDateFormat("ddMMyyyy_HHmmss",
                            Locale.US).format(new Date());
                    // Six names run from photo_6 down to photo_1: the top-left tile is photo_6,
                    // the first tile of the second row (piece4) is photo_3 and the bottom-right
                    // tile is photo_1.
                    this.firstFileName = new StringBuilder(fileStamp).append("photo_6.jpg").toString();
                    this.secondFileName = new StringBuilder().append(this.fileStamp).append("photo_5.jpg").toString();
                    this.thirdFileName = new StringBuilder().append(this.fileStamp).append("photo_4.jpg").toString();
                    this.fourthFileName = new StringBuilder().append(this.fileStamp).append("photo_3.jpg").toString();
                    this.fifthFileName = new StringBuilder().append(this.fileStamp).append("photo_2.jpg").toString();
                    this.sixthFileName = new StringBuilder().append(this.fileStamp).append("photo_1.jpg").toString();
                    this.firstFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.firstFileName).toString());
                    this.secondFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.secondFileName).toString());
                    this.thirdFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.thirdFileName).toString());
                    this.fourthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.fourthFileName).toString());
                    this.fifthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.fifthFileName).toString());
                    this.sixthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.sixthFileName).toString());
                }
                try {
                    this.firstOutput = new FileOutputStream(this.firstFile);
                    this.secondOutput = new FileOutputStream(this.secondFile);
                    this.thirdOutput = new FileOutputStream(this.thirdFile);
                    this.fourthOutput = new FileOutputStream(this.fourthFile);
                    this.fifthOutput = new FileOutputStream(this.fifthFile);
                    this.sixthOutput = new FileOutputStream(this.sixthFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                this.piece1.compress(Bitmap.CompressFormat.PNG, 100, this.firstOutput);
                this.piece2.compress(Bitmap.CompressFormat.PNG, 100, this.secondOutput);
                this.piece3.compress(Bitmap.CompressFormat.PNG, 100, this.thirdOutput);
                this.piece4.compress(Bitmap.CompressFormat.PNG, 100, this.fourthOutput);
                this.piece5.compress(Bitmap.CompressFormat.PNG, 100, this.fifthOutput);
                this.piece6.compress(Bitmap.CompressFormat.PNG, 100, this.sixthOutput);
                try {
                    this.firstOutput.flush();
                    this.secondOutput.flush();
                    this.thirdOutput.flush();
                    this.fourthOutput.flush();
                    this.fifthOutput.flush();
                    this.sixthOutput.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                try {
                    this.firstOutput.close();
                    this.secondOutput.close();
                    this.thirdOutput.close();
                    this.fourthOutput.close();
                    this.fifthOutput.close();
                    this.sixthOutput.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                MediaScannerConnection.scanFile(this, new String[]{this.firstFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.secondFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String str, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.thirdFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.fourthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.fifthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.sixthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                this.captureLayout.setDrawingCacheEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                saved = false;
            }
        }

        // Three rows of three, the same steps again.
        if (gridSize == 9) {
            this.piece1 = this.gridPieces[0];
            this.piece2 = this.gridPieces[1];
            this.piece3 = this.gridPieces[2];
            this.piece4 = this.gridPieces[3];
            this.piece5 = this.gridPieces[4];
            this.piece6 = this.gridPieces[5];
            this.piece7 = this.gridPieces[6];
            this.piece8 = this.gridPieces[7];
            this.piece9 = this.gridPieces[8];
            this.firstOutput = null;
            this.secondOutput = null;
            this.thirdOutput = null;
            this.fourthOutput = null;
            this.fifthOutput = null;
            this.sixthOutput = null;
            this.seventhOutput = null;
            this.eighthOutput = null;
            this.ninthOutput = null;
            try {
                String gridPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Insta Grid";
                this.gridDirectory = new File(gridPath);
                if (!this.gridDirectory.exists()) {
                    this.gridDirectory.mkdirs();
                }
                if (this.fileStamp == null) {
                    InstaGridActivity.sessionStamp = this.fileStamp = new SimpleDateFormat("ddMMyyyy_HHmmss",
                            Locale.US).format(new Date());
                    // Tile k of nine, counted from 1, gets photo_(10 - k): piece5, the centre
                    // tile, keeps photo_5, and piece9, bottom right, is photo_1.
                    this.firstFileName = new StringBuilder(fileStamp).append("photo_9.jpg").toString();
                    this.secondFileName = new StringBuilder().append(this.fileStamp).append("photo_8.jpg").toString();
                    this.thirdFileName = new StringBuilder().append(this.fileStamp).append("photo_7.jpg").toString();
                    this.fourthFileName = new StringBuilder().append(this.fileStamp).append("photo_6.jpg").toString();
                    this.fifthFileName = new StringBuilder().append(this.fileStamp).append("photo_5.jpg").toString();
                    this.sixthFileName = new StringBuilder().append(this.fileStamp).append("photo_4.jpg").toString();
                    this.seventhFileName = new StringBuilder().append(this.fileStamp).append("photo_3.jpg").toString();
                    this.eighthFileName = new StringBuilder().append(this.fileStamp).append("photo_2.jpg").toString();
                    this.ninthFileName = new StringBuilder().append(this.fileStamp).append("photo_1.jpg").toString();
                    this.firstFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.firstFileName).toString());
                    this.secondFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.secondFileName).toString());
                    this.thirdFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.thirdFileName).toString());
                    this.fourthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.fourthFileName).toString());
                    this.fifthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.fifthFileName).toString());
                    this.sixthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.sixthFileName).toString());
                    this.seventhFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.seventhFileName).toString());
                    this.eighthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.eighthFileName).toString());
                    this.ninthFile = new File(new StringBuilder().append(this.gridDirectory.getAbsolutePath()).append("/").append(this.ninthFileName).toString());
                }
                try {
                    this.firstOutput = new FileOutputStream(this.firstFile);
                    this.secondOutput = new FileOutputStream(this.secondFile);
                    this.thirdOutput = new FileOutputStream(this.thirdFile);
                    this.fourthOutput = new FileOutputStream(this.fourthFile);
                    this.fifthOutput = new FileOutputStream(this.fifthFile);
                    this.sixthOutput = new FileOutputStream(this.sixthFile);
                    this.seventhOutput = new FileOutputStream(this.seventhFile);
                    this.eighthOutput = new FileOutputStream(this.eighthFile);
                    this.ninthOutput = new FileOutputStream(this.ninthFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                this.piece1.compress(Bitmap.CompressFormat.PNG, 100, this.firstOutput);
                this.piece2.compress(Bitmap.CompressFormat.PNG, 100, this.secondOutput);
                this.piece3.compress(Bitmap.CompressFormat.PNG, 100, this.thirdOutput);
                this.piece4.compress(Bitmap.CompressFormat.PNG, 100, this.fourthOutput);
                this.piece5.compress(Bitmap.CompressFormat.PNG, 100, this.fifthOutput);
                this.piece6.compress(Bitmap.CompressFormat.PNG, 100, this.sixthOutput);
                this.piece7.compress(Bitmap.CompressFormat.PNG, 100, this.seventhOutput);
                this.piece8.compress(Bitmap.CompressFormat.PNG, 100, this.eighthOutput);
                this.piece9.compress(Bitmap.CompressFormat.PNG, 100, this.ninthOutput);
                try {
                    this.firstOutput.flush();
                    this.secondOutput.flush();
                    this.thirdOutput.flush();
                    this.fourthOutput.flush();
                    this.fifthOutput.flush();
                    this.sixthOutput.flush();
                    this.seventhOutput.flush();
                    this.eighthOutput.flush();
                    this.ninthOutput.flush();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                try {
                    this.firstOutput.close();
                    this.secondOutput.close();
                    this.thirdOutput.close();
                    this.fourthOutput.close();
                    this.fifthOutput.close();
                    this.sixthOutput.close();
                    this.seventhOutput.close();
                    this.eighthOutput.close();
                    this.ninthOutput.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                MediaScannerConnection.scanFile(this, new String[]{this.firstFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.secondFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String str, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.thirdFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.fourthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.fifthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.sixthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.seventhFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.eighthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                MediaScannerConnection.scanFile(this, new String[]{this.ninthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                this.captureLayout.setDrawingCacheEnabled(true);
            } catch (Exception e2) {
                e2.printStackTrace();
                saved = false;
            }
        }

        // Four rows of three, the same steps again.
        if (gridSize == 12) {
            this.piece1 = this.gridPieces[0];
            this.piece2 = this.gridPieces[1];
            this.piece3 = this.gridPieces[2];
            this.piece4 = this.gridPieces[3];
            this.piece5 = this.gridPieces[4];
            this.piece6 = this.gridPieces[5];
            this.piece7 = this.gridPieces[6];
            this.piece8 = this.gridPieces[7];
            this.piece9 = this.gridPieces[8];
            this.piece10 = this.gridPieces[9];
            this.piece11 = this.gridPieces[10];
            this.piece12 = this.gridPieces[11];
            this.firstOutput = null;
            this.secondOutput = null;
            this.thirdOutput = null;
            this.fourthOutput = null;
            this.fifthOutput = null;
            this.sixthOutput = null;
            this.seventhOutput = null;
            this.eighthOutput = null;
            this.ninthOutput = null;
            this.tenthOutput = null;
            this.eleventhOutput = null;
            this.twelfthOutput = null;
            try {
                String gridPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Insta Grid";
                gridDirectory = new File(gridPath);
                if (!gridDirectory.exists()) {
                    gridDirectory.mkdirs();
                }
                if (fileStamp == null) {
                    sessionStamp = fileStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                    // Tile k of twelve, counted from 1, gets photo_(13 - k): piece10, the left
                    // tile of the bottom row, is photo_3.
                    firstFileName = new StringBuilder(fileStamp).append("photo_12.jpg").toString();
                    secondFileName = new StringBuilder(fileStamp).append("photo_11.jpg").toString();
                    thirdFileName = new StringBuilder(fileStamp).append("photo_10.jpg").toString();
                    fourthFileName = new StringBuilder(fileStamp).append("photo_9.jpg").toString();
                    fifthFileName = new StringBuilder(fileStamp).append("photo_8.jpg").toString();
                    sixthFileName = new StringBuilder(fileStamp).append("photo_7.jpg").toString();
                    seventhFileName = new StringBuilder(fileStamp).append("photo_6.jpg").toString();
                    eighthFileName = new StringBuilder(fileStamp).append("photo_5.jpg").toString();
                    ninthFileName = new StringBuilder(fileStamp).append("photo_4.jpg").toString();
                    tenthFileName = new StringBuilder(fileStamp).append("photo_3.jpg").toString();
                    eleventhFileName = new StringBuilder(fileStamp).append("photo_2.jpg").toString();
                    twelfthFileName = new StringBuilder(fileStamp).append("photo_1.jpg").toString();

                    // Seeding the StringBuilder with the directory path gives the same path as the
                    // append form in the other branches.
                    firstFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(firstFileName).toString());
                    secondFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(secondFileName).toString());
                    thirdFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(thirdFileName).toString());
                    fourthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(fourthFileName).toString());
                    fifthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(fifthFileName).toString());
                    sixthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(sixthFileName).toString());
                    seventhFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(seventhFileName).toString());
                    eighthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(eighthFileName).toString());
                    ninthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(ninthFileName).toString());
                    tenthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(tenthFileName).toString());
                    eleventhFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(eleventhFileName).toString());
                    twelfthFile = new File(new StringBuilder(gridDirectory.getAbsolutePath()).append("/").append(twelfthFileName).toString());
                }
                try {
                    firstOutput = new FileOutputStream(firstFile);
                    secondOutput = new FileOutputStream(secondFile);
                    thirdOutput = new FileOutputStream(thirdFile);
                    fourthOutput = new FileOutputStream(fourthFile);
                    fifthOutput = new FileOutputStream(fifthFile);
                    sixthOutput = new FileOutputStream(sixthFile);
                    seventhOutput = new FileOutputStream(seventhFile);
                    eighthOutput = new FileOutputStream(eighthFile);
                    ninthOutput = new FileOutputStream(ninthFile);
                    tenthOutput = new FileOutputStream(tenthFile);
                    eleventhOutput = new FileOutputStream(eleventhFile);
                    twelfthOutput = new FileOutputStream(twelfthFile);
                } catch (FileNotFoundException exp) {
                    exp.printStackTrace();
                }

                piece1.compress(Bitmap.CompressFormat.PNG, 100, firstOutput);
                piece2.compress(Bitmap.CompressFormat.PNG, 100, secondOutput);
                piece3.compress(Bitmap.CompressFormat.PNG, 100, thirdOutput);
                piece4.compress(Bitmap.CompressFormat.PNG, 100, fourthOutput);
                piece5.compress(Bitmap.CompressFormat.PNG, 100, fifthOutput);
                piece6.compress(Bitmap.CompressFormat.PNG, 100, sixthOutput);
                piece7.compress(Bitmap.CompressFormat.PNG, 100, seventhOutput);
                piece8.compress(Bitmap.CompressFormat.PNG, 100, eighthOutput);
                piece9.compress(Bitmap.CompressFormat.PNG, 100, ninthOutput);
                piece10.compress(Bitmap.CompressFormat.PNG, 100, tenthOutput);
                piece11.compress(Bitmap.CompressFormat.PNG, 100, eleventhOutput);
                piece12.compress(Bitmap.CompressFormat.PNG, 100, twelfthOutput);

                try {
                    firstOutput.flush();
                    secondOutput.flush();
                    thirdOutput.flush();
                    fourthOutput.flush();
                    fifthOutput.flush();
                    sixthOutput.flush();
                    seventhOutput.flush();
                    eighthOutput.flush();
                    ninthOutput.flush();
                    tenthOutput.flush();
                    eleventhOutput.flush();
                    twelfthOutput.flush();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }

                try {
                    firstOutput.close();
                    secondOutput.close();
                    thirdOutput.close();
                    fourthOutput.close();
                    fifthOutput.close();
                    sixthOutput.close();
                    seventhOutput.close();
                    eighthOutput.close();
                    ninthOutput.close();
                    tenthOutput.close();
                    eleventhOutput.close();
                    twelfthOutput.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }

                MediaScannerConnection.scanFile(this, new String[]{firstFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{secondFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{thirdFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{fourthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{fifthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{sixthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{seventhFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{eighthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{ninthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{tenthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{eleventhFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                MediaScannerConnection.scanFile(this, new String[]{twelfthFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                captureLayout.setDrawingCacheEnabled(true);
            } catch (Exception exp) {
                exp.printStackTrace();
                saved = false;
            }

            // Runs after the writes whether or not they succeeded, putting the flipping watermark
            // back in place of the still copy.
            showWatermark();
        }
        // false only when the branch for gridSize caught an exception.
        return saved;
    }

    // Scales the captured layout to the grid's size and cuts it into square tiles, row by row.
    public Bitmap[] splitBitmap(Bitmap picture, int pieceCount) {
        // createScaledBitmap stretches the capture to exactly the given size whatever its aspect
        // ratio, and the tiles are cut from that copy. Three tiles are 600 pixels square, taken
        // from an 1800 by 600 image.
        if (pieceCount == 3) {
            Bitmap scaledImage = Bitmap.createScaledBitmap(picture, 1800, 600, true);
            this.gridPieces = new Bitmap[pieceCount];
            // Tile i sits at x = (i % 3) * side and y = (i / 3) * side, here with side 600.
            this.gridPieces[0] = Bitmap.createBitmap(scaledImage, 0, 0, 600, 600);
            this.gridPieces[1] = Bitmap.createBitmap(scaledImage, 600, 0, 600, 600);
            this.gridPieces[2] = Bitmap.createBitmap(scaledImage, 1200, 0, 600, 600);
        } else if (pieceCount == 6) {
            // From six tiles up, each tile is 800 pixels square: the image is 2400 wide and 800
            // tall per row. Tile 4 starts at x 800, y 800.
            Bitmap scaledImage = Bitmap.createScaledBitmap(picture, 2400, 1600, true);
            this.gridPieces = new Bitmap[pieceCount];
            this.gridPieces[0] = Bitmap.createBitmap(scaledImage, 0, 0, 800, 800);
            this.gridPieces[1] = Bitmap.createBitmap(scaledImage, 800, 0, 800, 800);
            this.gridPieces[2] = Bitmap.createBitmap(scaledImage, 1600, 0, 800, 800);
            this.gridPieces[3] = Bitmap.createBitmap(scaledImage, 0, 800, 800, 800);
            this.gridPieces[4] = Bitmap.createBitmap(scaledImage, 800, 800, 800, 800);
            this.gridPieces[5] = Bitmap.createBitmap(scaledImage, 1600, 800, 800, 800);
        } else if (pieceCount == 9) {
            // Nine tiles from a 2400 square: tile 7 is at x = (7 % 3) * 800 = 800 and y = (7 / 3)
            // * 800 = 1600.
            Bitmap scaledImage = Bitmap.createScaledBitmap(picture, 2400, 2400, true);
            this.gridPieces = new Bitmap[pieceCount];
            this.gridPieces[0] = Bitmap.createBitmap(scaledImage, 0, 0, 800, 800);
            this.gridPieces[1] = Bitmap.createBitmap(scaledImage, 800, 0, 800, 800);
            this.gridPieces[2] = Bitmap.createBitmap(scaledImage, 1600, 0, 800, 800);
            this.gridPieces[3] = Bitmap.createBitmap(scaledImage, 0, 800, 800, 800);
            this.gridPieces[4] = Bitmap.createBitmap(scaledImage, 800, 800, 800, 800);
            this.gridPieces[5] = Bitmap.createBitmap(scaledImage, 1600, 800, 800, 800);
            this.gridPieces[6] = Bitmap.createBitmap(scaledImage, 0, 1600, 800, 800);
            this.gridPieces[7] = Bitmap.createBitmap(scaledImage, 800, 1600, 800, 800);
            this.gridPieces[8] = Bitmap.createBitmap(scaledImage, 1600, 1600, 800, 800);
        } else if (pieceCount == 12) {
            // Twelve tiles from 2400 by 3200; the fourth row starts at y 2400 and ends exactly at
            // the bottom edge, 3200.
            Bitmap scaledImage = Bitmap.createScaledBitmap(picture, 2400, 3200, true);
            this.gridPieces = new Bitmap[pieceCount];
            this.gridPieces[0] = Bitmap.createBitmap(scaledImage, 0, 0, 800, 800);
            this.gridPieces[1] = Bitmap.createBitmap(scaledImage, 800, 0, 800, 800);
            this.gridPieces[2] = Bitmap.createBitmap(scaledImage, 1600, 0, 800, 800);
            this.gridPieces[3] = Bitmap.createBitmap(scaledImage, 0, 800, 800, 800);
            this.gridPieces[4] = Bitmap.createBitmap(scaledImage, 800, 800, 800, 800);
            this.gridPieces[5] = Bitmap.createBitmap(scaledImage, 1600, 800, 800, 800);
            this.gridPieces[6] = Bitmap.createBitmap(scaledImage, 0, 1600, 800, 800);
            this.gridPieces[7] = Bitmap.createBitmap(scaledImage, 800, 1600, 800, 800);
            this.gridPieces[8] = Bitmap.createBitmap(scaledImage, 1600, 1600, 800, 800);
            this.gridPieces[9] = Bitmap.createBitmap(scaledImage, 0, 2400, 800, 800);
            this.gridPieces[10] = Bitmap.createBitmap(scaledImage, 800, 2400, 800, 800);
            this.gridPieces[11] = Bitmap.createBitmap(scaledImage, 1600, 2400, 800, 800);
        }
        // For any other count gridPieces is left as it was and returned unchanged.
        return this.gridPieces;
    }

    /**
     * Undoes the swap made by toggleWatermark: the flipping view is visible again and the still
     * copy hidden. Called after the twelve-tile writes and by save after a failure.
     */
    public void showWatermark() {
        smartWatermark.setVisibility(View.VISIBLE);
        attachedWatermark.setVisibility(View.INVISIBLE);
    }


    /**
     * Serves gridItems to the 3 X 1 dialog's GridView; it keeps no list of its own, so its count
     * and images follow whatever gridItems holds when the GridView asks.
     */
    public class Grid3x1Adapter extends BaseAdapter {
        public LayoutInflater inflater;

        public Grid3x1Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Read live from the outer field, so a later fetch changes what an open dialog's grid
            // reports.
            return gridItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Null here and 0 from getItemId for every row, so only the position identifies a row.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row arrives as convertView with its ViewHolder in the tag, so inflation
            // and findViewById run only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom, null);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, recycled rows included, so every row looks the same.
            holder.image.setAdjustViewBounds(true);
            holder.image.setPadding(5, 5, 5, 5);
            // Each item's path is appended straight to a fixed base address. Loading into an
            // ImageView makes Glide cancel that view's earlier request, so a recycled row does not
            // end up showing the previous row's image.
            Glide.with(InstaGridActivity.this).load("http://images.example/public" + gridItems.get(position).getImgUrl()).into(holder.image);
            return convertView;
        }

        /**
         * Holds the row's ImageView so a recycled row skips the lookup.
         */
        public class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Same as Grid3x1Adapter, used by the 3 X 2 dialog; it also reads gridItems live.
     */
    public class Grid3x2Adapter extends BaseAdapter {
        public LayoutInflater inflater;

        public Grid3x2Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gridItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom, null);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setAdjustViewBounds(true);
            holder.image.setPadding(5, 5, 5, 5);
            Glide.with(InstaGridActivity.this).load("http://images.example/public" + gridItems.get(position).getImgUrl()).into(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Same as Grid3x1Adapter, used by the 3 X 3 dialog; it also reads gridItems live.
     */
    public class Grid3x3Adapter extends BaseAdapter {
        public LayoutInflater inflater;

        public Grid3x3Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gridItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom, null);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setAdjustViewBounds(true);
            holder.image.setPadding(5, 5, 5, 5);
            Glide.with(InstaGridActivity.this).load("http://images.example/public" + gridItems.get(position).getImgUrl()).into(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Same as Grid3x1Adapter, used by the 3 X 4 dialog; it also reads gridItems live.
     */
    public class Grid3x4Adapter extends BaseAdapter {
        public LayoutInflater inflater;

        public Grid3x4Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gridItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom, null);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setAdjustViewBounds(true);
            holder.image.setPadding(5, 5, 5, 5);
            Glide.with(InstaGridActivity.this).load("http://images.example/public" + gridItems.get(position).getImgUrl()).into(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }
}
