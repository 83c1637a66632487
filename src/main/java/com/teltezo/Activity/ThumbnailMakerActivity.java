/*
 * Runs a thumbnail editor in which a background image is loaded by name from a remote path, image
 * stickers are fetched and placed on a StickerView, and text views are added to a container and
 * styled through one shared selection. onCreate binds the views and wires the listeners. The tool
 * tabs switch which style panel is showing, while the color bars, font list, opacity bar and three
 * gradient seek bars each write into selectedTextView only when it is non-null. nextImage strips
 * empty text and borders, captures the container, swaps the flipping watermark for a still copy,
 * writes the JPEG and passes a progress dialog to a delayed runnable. The watermark flip loops
 * through its end listener, keeps its play time across pause and resume, and stops in onDestroy.
 */
package com.teltezo.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;

import app.ads.ui.ActivityCallableRunner;
import app.frame.base.PreferencesHelper;
import app.frame.listener.ThumbnailDialogDismissListener;
import app.frame.listener.ThumbnailRewardClickListener;
import app.frame.listener.ThumbnailSaveRunnable;
import app.frame.listener.ThumbnailToolClickListener;
import app.sticker.FontAdapter;
import app.sticker.ColorChangeListener;
import app.sticker.StickerStyle;
import app.sticker.TextStickerView;
import app.sticker.TextInputDialog;

import com.teltezo.R;
import com.teltezo.addtext.HorizontalColorsBarView;
import com.xiaopo.flying.sticker.StickerView;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Thumbnail editor screen: a remote background image, a container of movable text and image
 * stickers, and a watermark that keeps flipping between two faces. The composition is written as a
 * JPEG, requested at 1280 by 720, into a folder under Downloads. As a
 * TextStickerView.StickerTapListener it receives onDoubleTap from the text views it creates.
 */
public class ThumbnailMakerActivity extends ActivityCallableRunner implements TextStickerView.StickerTapListener {

    /**
     * View references filled by findViewById in onCreate. The three align icons act as a radio
     * group: each click highlights one and resets the other two. The two watermark views take
     * turns, with the attached one visible only while a save is being captured.
     */
    public ImageView backgroundImageView, textColorIcon, textAlignmentIcon, textGradientIcon, textShadowIcon,textOpacityIcon,textStyleIcon,cancelButton, leftAlignIcon,centerAlignIcon,rightAlignIcon,smartWatermarkView, attachedWatermarkView;
    public BubbleSeekBar bgOpacitySeekBar, textOpacitySeekBar;
    /**
     * bgOpacity mirrors the background seek bar's last progress and is applied again after a new
     * background loads. It goes to ImageView.setAlpha(int), whose scale runs 0 to 255, so the
     * default 255 is fully opaque. watermarkWidth and watermarkHeight hold the on-screen watermark
     * size computed once in onCreate.
     */
    public int bgOpacity = 255, watermarkWidth,watermarkHeight;
    public TextView textColorLabel, textStyleLabel, textAlignmentLabel,textOpacityLabel, textGradientLabel, textShadowLabel;
    /**
     * Both bars get the same parsed textColors palette. One feeds the selected text's fill color
     * and the other its shadow color.
     */
    public HorizontalColorsBarView textColorBar, textShadowBar;
    public RecyclerView textStyleList;
    public LinearLayout userTextLayout, textBaseLayout, textColorBaseLayout, textGradientLayout, textShadowBaseLayout, textStyleBaseLayout, textOpacityLayout,textOpacityBaseLayout, textGradientBaseLayout, textAlignmentLayout,textAlignmentBaseLayout;
    public StickerView stickerView;
    public View textColorView, textGradientView, textAlignmentView, textShadowView,textStyleView,textOpacityView;
    public RelativeLayout stickerContainer;
    public SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    /**
     * Supplies the SharedPreferences that nextImage uses to store and read back the encoded
     * capture under the key thumbBitmap.
     */
    public PreferencesHelper preferenceHelper;
    public String backgroundName;
    /**
     * Decoded from the watermark resource and then replaced by a copy scaled to watermarkWidth by
     * watermarkHeight.
     */
    public Bitmap watermarkBitmap;
    /**
     * Play position of the watermark flip saved in onPause and sought back to in onResume.
     */
    public long animationPlayTime;
    /**
     * Flip animation on the smart watermark. Its update listener swaps faces, and its end listener
     * restarts it.
     */
    public ObjectAnimator watermarkAnimator;

    /**
     * Incremented before each new text view takes it as its id, so ids start at 1 and grow by one.
     * removeEmptyTextViews looks each text view up again by this id.
     */
    public int textIdCounter = 0;

    /**
     * Non-null once a save has written its file; after that nextImage only reports Already Saved.
     */
    public Uri savedImageUri;

    /**
     * Palette for the three gradient seek bars, which index it directly. It holds 42 entries, so
     * valid indices run 0 to 41. The entry #AEEA00 appears twice, so two positions give the same
     * color.
     */
    public String gradientColors[] = {"#6D4C41", "#C6FF00", "#E64A19", "#A5D6A7", "#00BCD4", "#4A148C", "#B39DDB", "#FFF59D",
            "#00838F", "#FFFFFF", "#00C853", "#E91E63", "#8D6E63", "#4DD0E1", "#FF7043", "#FFEB3B", "#2196F3",
            "#00695C", "#7986CB", "#F06292", "#1B5E20", "#616161", "#212121", "#AEEA00", "#BA68C8", "#AD1457",
            "#4527A0", "#9E9D24", "#3F51B5", "#D4E157", "#FF6F00", "#4DB6AC", "#673AB7", "#69F0AE", "#3E2723",
            "#1565C0", "#BBDEFB", "#AEEA00", "#8E24AA", "#1A237E", "#000000", "#00897B"};

    /**
     * Palette of 44 colors, parsed once in onCreate into an int array that both the text color bar
     * and the shadow bar share.
     */
    public String textColors[] = {"#212121", "#616161", "#9E9E9E", "#FFFFFF", "#3E2723", "#6D4C41", "#8D6E63", "#E64A19",
            "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853", "#69F0AE", "#9E9D24",
            "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F", "#00BCD4",
            "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7",
            "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292", "#D50000", "#F44336"};

    /**
     * setContentView must come first, because every findViewById below depends on it. The order of
     * the listener setup matters only for the gradient bars: their starting progress is set before
     * their listeners exist, so no color is pushed to a text view at startup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail_maker);
        // If the "bg" extra is missing, backgroundName is null, and string concatenation then
        // appends the text null. The error drawable is shown whenever the load fails.
        backgroundName = getIntent().getStringExtra("bg");
        preferenceHelper = new PreferencesHelper(ThumbnailMakerActivity.this);
        bgOpacitySeekBar = findViewById(R.id.BgOpacity_seekbar);
        backgroundImageView = findViewById(R.id.iv_thumb_background);
        // No separator is inserted, so the name is appended directly to the base path. The load
        // runs asynchronously through Glide.
        Glide.with(ThumbnailMakerActivity.this).load("http://media.example/public" + backgroundName).error(R.mipmap.ic_launcher).into(backgroundImageView);
        bgOpacitySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int i, final float v, final boolean b) {
                // The raw progress is applied to setAlpha(int) and also remembered, so
                // onActivityResult can apply the same opacity to a newly chosen background.
                backgroundImageView.setAlpha(i);
                bgOpacity = i;
            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int i, final float v, final boolean b) {

            }

            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int i, final float v) {

            }
        });


        stickerView = findViewById(R.id.stickerViewImage);
        stickerContainer = findViewById(R.id.sticker_view);

        userTextLayout = findViewById(R.id.usertext_Linear);
        textBaseLayout = findViewById(R.id.TextBase_Linear);
        cancelButton = findViewById(R.id.cancel);

        redSeekBar = findViewById(R.id.GradientR_seekbar);
        greenSeekBar = findViewById(R.id.GradientG_seekbar);
        blueSeekBar = findViewById(R.id.GradientB_seekbar);
        // A max of length minus 1, which is 41, keeps every progress value a valid index into
        // gradientColors. That is why the listeners below can index the array without range
        // checks.
        redSeekBar.setMax(gradientColors.length - 1);
        greenSeekBar.setMax(gradientColors.length - 1);
        blueSeekBar.setMax(gradientColors.length - 1);
        // Starting positions 10, 25 and 40 select #00C853, #AD1457 and #000000. No listener is
        // attached yet, so these reach a text view only after one of the bars is moved.
        redSeekBar.setProgress(10);
        greenSeekBar.setProgress(25);
        blueSeekBar.setProgress(40);

        leftAlignIcon = findViewById(R.id.iv_LeftAlignment);
        centerAlignIcon = findViewById(R.id.iv_CenterAlignment);
        rightAlignIcon = findViewById(R.id.iv_RightAlignment);

        textColorBar = findViewById(R.id.TextColorListView);
        textStyleList = findViewById(R.id.TextStyleListView);
        textShadowBar = findViewById(R.id.TextShadowListView);
        textOpacityLayout = findViewById(R.id.TextOpacity_Linear);
        textOpacitySeekBar = findViewById(R.id.TextOpacity_seekbar);
        textGradientLayout = findViewById(R.id.TextGradient_Linear);
        textAlignmentLayout = findViewById(R.id.TextAlignment_Linear);

        textColorBaseLayout = findViewById(R.id.TextColorBase_Linear);
        textStyleBaseLayout = findViewById(R.id.TextStyleBase_Linear);
        textOpacityBaseLayout = findViewById(R.id.TextOpacityBase_Linear);
        textShadowBaseLayout = findViewById(R.id.TextShadowBase_Linear);
        textGradientBaseLayout = findViewById(R.id.TextGradientBase_Linear);
        textAlignmentBaseLayout = findViewById(R.id.TextAlignmentBase_Linear);

        textColorView = findViewById(R.id.TextColor_view);
        textStyleView = findViewById(R.id.TextStyle_view);
        textOpacityView = findViewById(R.id.TextOpacity_view);
        textShadowView = findViewById(R.id.TextShadow_view);
        textGradientView = findViewById(R.id.TextGradient_view);
        textAlignmentView = findViewById(R.id.TextAlignment_view);

        textColorLabel = findViewById(R.id.TextColor_txt);
        textStyleLabel = findViewById(R.id.TextStyle_txt);
        textOpacityLabel = findViewById(R.id.TextOpacity_txt);
        textShadowLabel = findViewById(R.id.TextShadow_txt);
        textGradientLabel = findViewById(R.id.TextGradient_txt);
        textAlignmentLabel = findViewById(R.id.TextAlignment_txt);

        textColorIcon = findViewById(R.id.iv_TextColor);
        textStyleIcon = findViewById(R.id.iv_TextStyle);
        textAlignmentIcon = findViewById(R.id.iv_TextAlignment);
        textOpacityIcon = findViewById(R.id.iv_TextOpacity);
        textShadowIcon = findViewById(R.id.iv_TextShadow);
        textGradientIcon = findViewById(R.id.iv_TextGradient);

        smartWatermarkView = findViewById(R.id.smart_watermark);
        attachedWatermarkView = findViewById(R.id.attached_watermark);

        // The smart watermark starts visible. The attached copy is made invisible further down and
        // shown only while nextImage captures the image.
        smartWatermarkView.setVisibility(View.VISIBLE);
        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_watermark);
        // Sizes are the decoded resource's pixel dimensions. They are used only to keep the aspect
        // ratio when the width is fixed below.
        int height = watermarkBitmap.getHeight();
        int width = watermarkBitmap.getWidth();

        // Watermark takes a fifth of the screen width, keeping its aspect ratio
        watermarkWidth = getScreenWidth()/5;
        // Example: a screen 1080 wide gives 216, and a 400 by 100 bitmap then gives (100f / 400) *
        // 216 = 54. The cast to float before dividing keeps the ratio from truncating to 0.
        watermarkHeight = (int)((float) height / width * watermarkWidth);

        watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);
        // The tag is the state the update listener reads. Starting at "smart" means the first half
        // turn swaps to the tap face.
        smartWatermarkView.setTag("smart");
        smartWatermarkView.getLayoutParams().width = watermarkWidth;
        smartWatermarkView.getLayoutParams().height = watermarkHeight;
        attachedWatermarkView.getLayoutParams().width = watermarkWidth;
        attachedWatermarkView.getLayoutParams().height = watermarkHeight;
        // Both watermark views get the same image and size. Swapping their visibility during a
        // save therefore changes only which one is animated.
        smartWatermarkView.setImageResource(R.drawable.smart_watermark);
        attachedWatermarkView.setImageResource(R.drawable.smart_watermark);
        attachedWatermarkView.setVisibility(View.INVISIBLE);

        // The four values are spaced evenly over 1200 ms: 0 to 90 in the first 400 ms, a hold at
        // exactly 90 for 400 ms, then 90 to 180. The hold makes the exact equality check for 90 in
        // the update listener hit on real frames rather than being skipped between them.
        watermarkAnimator = ObjectAnimator.ofFloat(smartWatermarkView, "rotationY", 0, 90, 90, 180);
        watermarkAnimator.setDuration(1200);
        // The start delay applies again on each restart from the end listener, so the watermark
        // rests for 2000 ms between flips.
        watermarkAnimator.setStartDelay(2000);
        // The listeners are attached after start(). Because of the start delay, the first frame
        // arrives later on the main thread, when they are already in place.
        watermarkAnimator.start();
        watermarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Swap the watermark face at the half turn and settle it at the full turn
                if (smartWatermarkView.getRotationY() == 90) {
                    // The tags cycle in this order: "smart" becomes "tap_rev" at 90 and "tap" at
                    // 180. The next loop turns "tap" into "smart_rev" at 90 and back to "smart" at
                    // 180, so the two faces alternate from one flip to the next.
                    if (smartWatermarkView.getTag().equals("smart")) {
                        smartWatermarkView.setImageResource(R.drawable.tap_to_remove_reverse);
                        smartWatermarkView.setTag("tap_rev");
                    } else if (smartWatermarkView.getTag().equals("tap")) {
                        smartWatermarkView.setImageResource(R.drawable.smart_watermark_reverse);
                        smartWatermarkView.setTag("smart_rev");
                    }
                }
                // 180 is the animator's last value, so this check fires on the final frame of each
                // flip, before onAnimationEnd restarts from 0.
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
        watermarkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting from onAnimationEnd loops the flip for as long as the activity lives;
                // onDestroy stops it.
                watermarkAnimator.start();
            }
        });
        // Without a network the tap shows only a toast. Otherwise it builds a new reward dialog on
        // each tap and hands the dialog to both button listeners.
        smartWatermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCallableRunner.isNetworkAvailable(ThumbnailMakerActivity.this)) {
                    Dialog dialog = new Dialog(ThumbnailMakerActivity.this,R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.watch_reward_dialog);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnim;
                    // The back key and outside touches do not close this dialog, so only the two
                    // button listeners act on it.
                    dialog.setCancelable(false);
                    TextView watchAdBtn = dialog.findViewById(R.id.watch_ad);
                    TextView noThanksBtn = dialog.findViewById(R.id.no_thanks);
                    noThanksBtn.setOnClickListener(new ThumbnailDialogDismissListener(ThumbnailMakerActivity.this, dialog));
                    watchAdBtn.setOnClickListener(new ThumbnailRewardClickListener(ThumbnailMakerActivity.this,dialog));
                    dialog.show();
                } else {
                    Toast.makeText(ThumbnailMakerActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Parsed once here. Color.parseColor would throw IllegalArgumentException on a malformed
        // entry, which would fail onCreate.
        final int colors[] = new int[textColors.length];

        for (int i=0; i<colors.length; i++){
            colors[i] = Color.parseColor(textColors[i]);
        }
        // The value from the color bar is passed to the selected text unchanged. Changes made
        // while no text is selected are dropped, not stored.
        ColorChangeListener textColorListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int progress) {
                if (selectedTextView != null) {
                    selectedTextView.setColorText(progress);
                }
            }
        };

        ColorChangeListener shadowColorListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int progress) {
                if (selectedTextView != null) {
                    selectedTextView.setShadowColor(progress);
                }
            }
        };

        // Starting from an empty array means that a failed asset listing adds no fonts, and the
        // null check covers list returning null. Fonts are added in the order the listing returns.
        String[] fonts = new String[0];
        try {
            fonts = getAssets().list("app_fonts");
        } catch (IOException e){
            e.printStackTrace();
        }
        if (fonts != null){
            for (String item: fonts){
                fontList.add(Typeface.createFromAsset(getAssets(), "app_fonts/" + item));
            }
        }

        textColorBar.setColors(colors);
        textColorBar.setOnColorChangedListener(textColorListener);

        textShadowBar.setColors(colors);
        textShadowBar.setOnColorChangedListener(shadowColorListener);

        textStyleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter receives the same fontList instance that was filled just above, so the fonts
        // must be loaded before this line.
        textStyleList.setAdapter(new FontAdapter(this, fontList, new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface font) {
                if (selectedTextView != null){
                    selectedTextView.setFont(font);
                }
            }
        }));

        // 100 is the opaque starting point. The listener maps progress to alpha as i / 100f, so 50
        // gives 0.5.
        textOpacitySeekBar.setProgress(100);
        textOpacitySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int i, final float v, final boolean b) {
                // Progress 0 is ignored and leaves the previous alpha in place, so this bar can
                // never make the text fully invisible.
                if (i>0 && selectedTextView != null){
                    selectedTextView.textView.setAlpha(i/100f);
                    selectedTextView.invalidate();
                }
            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int i, final float v, final boolean b) {

            }

            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int i, final float v) {

            }
        });

        // Each bar's callback takes its own value from i and reads the other two bars' current
        // progress, so all three colors always reflect the present positions. Example: red at 3
        // with green at 25 and blue at 40 gives #A5D6A7, #AD1457 and #000000.
        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
                if (selectedTextView != null){
                    selectedTextView.setColorRgb(Color.parseColor(gradientColors[i]),Color.parseColor(gradientColors[greenSeekBar.getProgress()]),Color.parseColor(gradientColors[blueSeekBar.getProgress()]));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
                if (selectedTextView != null){
                    selectedTextView.setColorRgb(Color.parseColor(gradientColors[redSeekBar.getProgress()]),Color.parseColor(gradientColors[i]),Color.parseColor(gradientColors[blueSeekBar.getProgress()]));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
                if (selectedTextView != null){
                    selectedTextView.setColorRgb(Color.parseColor(gradientColors[redSeekBar.getProgress()]),Color.parseColor(gradientColors[greenSeekBar.getProgress()]),Color.parseColor(gradientColors[i]));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });

        // The highlight moves to this icon even when no text is selected. In that case only the
        // toast is added, and no gravity is stored for later.
        leftAlignIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                rightAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), Mode.SRC_IN);
                centerAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), Mode.SRC_IN);
                leftAlignIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                leftAlignIcon.setBackground(getResources().getDrawable(R.drawable.selected_sticker_background));
                centerAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                rightAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                if (selectedTextView != null){
                    selectedTextView.setTextGravity(Gravity.LEFT);
                } else {
                    Toast.makeText(ThumbnailMakerActivity.this, "Add sticker first !!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // textClick calls performClick on this icon after a new text view becomes selected, so new
        // text starts centered and the center icon shows as chosen.
        centerAlignIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                rightAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), Mode.SRC_IN);
                centerAlignIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                leftAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), Mode.SRC_IN);
                leftAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                centerAlignIcon.setBackground(getResources().getDrawable(R.drawable.selected_sticker_background));
                rightAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                if (selectedTextView != null){
                    selectedTextView.setTextGravity(Gravity.CENTER);
                } else {
                    Toast.makeText(ThumbnailMakerActivity.this, "Add sticker first !!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rightAlignIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                rightAlignIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                centerAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), Mode.SRC_IN);
                leftAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), Mode.SRC_IN);
                leftAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                centerAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                rightAlignIcon.setBackground(getResources().getDrawable(R.drawable.selected_sticker_background));
                if (selectedTextView != null){
                    selectedTextView.setTextGravity(Gravity.RIGHT);
                } else {
                    Toast.makeText(ThumbnailMakerActivity.this, "Add sticker first !!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Clears borders before removing empty text views, then hides the text panels. Both calls
        // walk every child of the container.
        stickerContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                clearTextBorders();
                removeEmptyTextViews();
                if (userTextLayout.getVisibility() == View.VISIBLE) {
                    userTextLayout.setVisibility(View.GONE);
                    textBaseLayout.setVisibility(View.GONE);
                }
            }
        });

        // Each of the six tab handlers follows one pattern: mark its own indicator, label, icon
        // and background as selected, reset the other five, toggle its own panel, and close the
        // others. The color tab also swaps its icon image when it closes its bar. No handler here
        // sets that image back.
        textColorBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                Log.e("ff", "color clicked");
                textColorView.setBackgroundColor(getResources().getColor(R.color.icon_bg));
                textStyleView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textColorLabel.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textStyleLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textColorIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textColorBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (textColorBar.getVisibility() == View.GONE) {
                    textColorBar.setVisibility(View.VISIBLE);
                } else {
                    textColorIcon.setImageResource(R.drawable.font_color_unpresed);
                    textColorBar.setVisibility(View.GONE);
                }
                textStyleList.setVisibility(View.GONE);
                textOpacityLayout.setVisibility(View.GONE);
                textShadowBar.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
            }
        });

        // Opening the style list closes the color bar inside the branch. The remaining panels are
        // closed after the branch in either case.
        textStyleBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                textColorView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleView.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textOpacityView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textColorLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleLabel.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textOpacityLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (textStyleList.getVisibility() == View.GONE) {
                    textStyleList.setVisibility(View.VISIBLE);
                    textColorBar.setVisibility(View.GONE);
                } else {
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                }
                textOpacityLayout.setVisibility(View.GONE);
                textShadowBar.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
            }
        });

        // The opacity panel is toggled here. The seek bar inside it acts on the selected text, not
        // on the background.
        textOpacityBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                textColorView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityView.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textShadowView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textColorLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityLabel.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textShadowLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                } else {
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
                textShadowBar.setVisibility(View.GONE);
                textGradientLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
            }
        });

        // Shows or hides the shadow color bar, which shares its palette with the text color bar.
        textShadowBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                textColorView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowView.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textGradientView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textColorLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowLabel.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textGradientLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (textShadowBar.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.VISIBLE);
                } else {
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.GONE);
                }
                textGradientLayout.setVisibility(View.GONE);
                textAlignmentLayout.setVisibility(View.GONE);
            }
        });

        // Both branches close the other panels explicitly. Only the gradient panel's own
        // visibility differs between opening and closing.
        textGradientBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                textColorView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientView.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textAlignmentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textColorLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientLabel.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textAlignmentLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (textGradientLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.GONE);
                    textAlignmentLayout.setVisibility(View.GONE);
                    textGradientLayout.setVisibility(View.VISIBLE);
                } else {
                    textShadowBar.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                    textGradientLayout.setVisibility(View.GONE);
                    textAlignmentLayout.setVisibility(View.GONE);
                }
            }
        });

        // Same toggle pattern as the gradient tab, applied to the alignment icon row.
        textAlignmentBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                textColorView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentView.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textColorLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientLabel.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentLabel.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.white), Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), Mode.SRC_IN);
                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                if (textAlignmentLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.GONE);
                    textGradientLayout.setVisibility(View.GONE);
                    textAlignmentLayout.setVisibility(View.VISIBLE);
                } else {
                    textShadowBar.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                    textGradientLayout.setVisibility(View.GONE);
                    textAlignmentLayout.setVisibility(View.GONE);
                }
            }
        });

        // Locks the StickerView on down and move and unlocks it on up, so a gesture that starts on
        // the container does not move image stickers. Every event is consumed. Other actions, such
        // as cancel, return early and keep whatever lock state the last down or move left.
        stickerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    stickerView.setLocked(true);
                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    stickerView.setLocked(false);
                } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    stickerView.setLocked(true);
                } else {
                    return true;
                }
                stickerView.invalidate();
                return true;
            }
        });
    }
    /**
     * Filled from assets in onCreate and handed by reference to FontAdapter. The field initializer
     * runs at construction, so the list exists before onCreate uses it.
     */
    public ArrayList<Typeface> fontList = new ArrayList<Typeface>();

    /**
     * Clears focus from all three gradient seek bars. The View parameter gives it the signature of
     * a click handler.
     */
    public void abc(View v){
        redSeekBar.clearFocus();
        greenSeekBar.clearFocus();
        blueSeekBar.clearFocus();
    }

    /**
     * Hides the background opacity bar, then opens the sticker picker with request code 102.
     * onActivityResult receives the chosen path.
     */
    public void assetsClick(View view) {
        bgOpacitySeekBar.setVisibility(View.GONE);
        startActivityForResult(new Intent(ThumbnailMakerActivity.this, ThumbStickerActivity.class),102);
    }

    /**
     * Request code 101 routes the result to the background branch of onActivityResult. The
     * "isFrom" extra tells the picker it was opened from this editor.
     */
    public void bgClick(View view) {
        bgOpacitySeekBar.setVisibility(View.GONE);
        Intent intent = new Intent(ThumbnailMakerActivity.this, ThumbMoreBackgroundActivity.class);
        intent.putExtra("isFrom", "edit");
        startActivityForResult(intent, 101);
    }

    /**
     * Cleans up and captures the container first. It saves only when storage permission is held
     * and no earlier save succeeded. The capture and the background replacement happen on every
     * call, even when nothing is written afterwards.
     */
    public void nextImage(View view) {
        bgOpacitySeekBar.setVisibility(View.GONE);
        clearTextBorders();
        removeEmptyTextViews();
        // The sticker view stays locked after this call. The container's touch listener unlocks it
        // on the next ACTION_UP.
        stickerView.setLocked(true);
        stickerView.invalidate();
        if (userTextLayout.getVisibility() == View.VISIBLE) {
            userTextLayout.setVisibility(View.GONE);
            textBaseLayout.setVisibility(View.GONE);
        }
        // An empty encoding is not stored, so in that case the preference keeps its previous
        // value, which is then read back below.
        String encodedBitmap = bitmapToString(viewToBitmap(stickerContainer));
        SharedPreferences preferences = preferenceHelper.preferences;
        if (preferences != null) {
            preferenceHelper.editor = preferences.edit();
            if (!encodedBitmap.equals("")) {
                preferenceHelper.editor.putString("thumbBitmap", encodedBitmap);
            }
            preferenceHelper.editor.apply();
        }
        // The background view is replaced by the decoded capture, which already includes the
        // stickers and text. When preferences are null, an empty string is decoded.
        backgroundImageView.setImageBitmap(stringToBitmap(preferences != null ? preferences.getString("thumbBitmap", "") : ""));

        // Without permission, the code only requests it and returns. The user has to tap again
        // once it is granted.
        if (hasStoragePermission()) {
            if (savedImageUri == null) {
                // When the animated watermark is showing, the still attached copy takes its place
                // so the capture holds one steady frame. When it is not showing, the attached copy
                // stays hidden and the image carries no watermark.
                if (smartWatermarkView.getVisibility() == View.VISIBLE) {
                    smartWatermarkView.setVisibility(View.INVISIBLE);
                    attachedWatermarkView.setVisibility(View.VISIBLE);
                } else
                    attachedWatermarkView.setVisibility(View.INVISIBLE);
                ProgressDialog pd = new ProgressDialog(ThumbnailMakerActivity.this);
                pd.setCancelable(false);
                File galleryStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The folder is the app name under the public Downloads directory. mkdir creates
                // only that last level, and its result is ignored, so an existing folder is simply
                // reused.
                File storeDirectory = new File(galleryStorageDir.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
                storeDirectory.mkdir();
                // The file name is the current time in milliseconds plus .jpg, so saves made at
                // different moments get separate files.
                File file = new File(storeDirectory, System.currentTimeMillis() + ".jpg");
                // Set before the write and cleared again if the write fails, so only a written file
                // makes later calls report Already Saved.
                savedImageUri = Uri.parse(file.getAbsolutePath());
                try {
                    FileOutputStream fOutputStream = new FileOutputStream(file);

                    // The container is rendered at 1280 by 720. A null capture throws
                    // NullPointerException, which neither catch below handles.
                    Bitmap capture = Objects.requireNonNull(viewToScaledBitmap(stickerContainer, 1280, 720));
                    // The capture goes through the same string encoding and decoding used for the
                    // preference before it is compressed.
                    Bitmap image = stringToBitmap(bitmapToString(capture));
                    // JPEG at quality 100. The stream is flushed and closed only on the success
                    // path.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

                    fOutputStream.flush();
                    fOutputStream.close();
                    // After a successful write, the animated watermark returns and the still copy
                    // is hidden again.
                    smartWatermarkView.setVisibility(View.VISIBLE);
                    attachedWatermarkView.setVisibility(View.INVISIBLE);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    savedImageUri = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    savedImageUri = null;
                }
                // A failed write undoes the watermark swap, shows no progress and leaves the save
                // open for another try.
                if (savedImageUri == null) {
                    if (attachedWatermarkView.getVisibility() == View.VISIBLE) {
                        smartWatermarkView.setVisibility(View.VISIBLE);
                        attachedWatermarkView.setVisibility(View.INVISIBLE);
                    }
                    showMessage("Something Wrong! Please Try Again.");
                    return;
                }
                // The progress dialog appears only after a successful write. It is posted with the
                // activity to ThumbnailSaveRunnable, which runs 3000 ms later on this thread's
                // looper.
                pd.setMessage("Downloading...");
                pd.show();
                new Handler().postDelayed(new ThumbnailSaveRunnable(ThumbnailMakerActivity.this, pd), 3000);
            } else {
                showMessage("Already Saved");
            }
        } else
            requestStoragePermission();
    }

    /**
     * Removes empty text views before clearing borders. It also hides the cancel button, which
     * textClick keeps hidden when it opens the panels.
     */
    @SuppressLint("WrongConstant")
    public void closeTextViews(View view) {
        removeEmptyTextViews();
        clearTextBorders();
        userTextLayout.setVisibility(View.GONE);
        textBaseLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Request 101 returns a new background name, and request 102 a sticker path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker or missing data changes nothing. The new name is appended to the same
        // base path used in onCreate.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Glide.with(ThumbnailMakerActivity.this).load("http://media.example/public" + data.getStringExtra("bg")).error(R.mipmap.ic_launcher).into(backgroundImageView);
            // The view's alpha does not depend on the image, so the last opacity is applied right
            // away while Glide loads.
            backgroundImageView.setAlpha(bgOpacity);
        } else if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            // The sticker path from the picker is appended directly to the stickers base path,
            // with no separator added.
            String url = "http://media.example/public/stickers"+data.getStringExtra("sticker");
            // The sticker image is fetched synchronously on the main thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // The permissive policy stays in force for the main thread after this call, not only
            // for this one download.
            StrictMode.setThreadPolicy(policy);
            Bitmap bmp = null;
            BitmapDrawable bitmapDrawable = null;
            try {
                // The URL content is cast to an InputStream and decoded. A failure to connect or
                // read is an IOException and lands in the catch.
                InputStream in = (InputStream) new java.net.URL(url).getContent();
                bmp = BitmapFactory.decodeStream(in);
                in.close();
                bitmapDrawable = new BitmapDrawable(bmp);
            } catch (IOException e) {
                // A failed download adds no sticker.
                Toast.makeText(ThumbnailMakerActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The sticker wraps the downloaded bitmap at its own pixel size. Position.CENTER
            // places it in the middle of the StickerView.
            DrawableSticker sticker = new DrawableSticker(bitmapDrawable);
            // If stickerView has not been laid out yet, addSticker posts the sticker to its
            // message queue instead of adding it now.
            stickerView.addSticker(sticker, Sticker.Position.CENTER);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // The null check covers a pause that arrives before onCreate has created the animator.
        if (watermarkAnimator != null) {
            animationPlayTime = watermarkAnimator.getCurrentPlayTime();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (watermarkAnimator != null) {
            // Seeks the looping flip back to where it was paused. The tag state is left unchanged.
            watermarkAnimator.setCurrentPlayTime(animationPlayTime);
        }
    }

    /**
     * Stops the flip; the end listener is removed first, or the cancel would start it again.
     */
    @Override
    public void onDestroy() {
        // The null check covers destruction before onCreate has built the animator.
        if (watermarkAnimator != null) {
            watermarkAnimator.removeAllListeners();
            watermarkAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called from a TextStickerView through its tapListener. It builds a new dialog each time and
     * replaces the textInputDialog field. It reads selectedTextView without a null check, so a
     * selection must already exist when a double tap arrives.
     */
    @Override
    public void onDoubleTap() {
        textInputDialog = new TextInputDialog(this, new TextInputDialog.TextInputCallback() {
            @Override
            public void onCancel() {
                textInputDialog.dialog.dismiss();
            }

            @Override
            public void onConfirm(String text) {
                // The new text goes to whichever view is selected when the user confirms, not
                // necessarily the one that was double tapped.
                if (selectedTextView != null){
                    selectedTextView.setText(text);
                }
                textInputDialog.dialog.dismiss();
            }
        });
        String oldText = selectedTextView.getText();
        // The field is checked for null so that the old text is filled in only when the dialog
        // actually has a field.
        if (textInputDialog.editText != null){
            textInputDialog.editText.setText(oldText);
        }
        textInputDialog.show();
    }

    /**
     * The latest dialog, shared by textClick and onDoubleTap. Each callback dismisses through this
     * field, so it must still refer to the dialog that is showing.
     */
    public TextInputDialog textInputDialog;
    /**
     * Cleans up the current text views before asking for new text. Nothing is added until the user
     * confirms.
     */
    public void textClick(View view) {
        clearTextBorders();
        removeEmptyTextViews();
        bgOpacitySeekBar.setVisibility(View.GONE);
        textInputDialog = new TextInputDialog(this, new TextInputDialog.TextInputCallback() {
            @Override
            public void onCancel() {
                textInputDialog.dialog.dismiss();
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onConfirm(String text) {
                // Runs a second cleanup at confirm time, because the dialog may have been open
                // while other edits happened.
                removeEmptyTextViews();
                textIdCounter++;
                // Each new text view starts with red text. Its id comes from textIdCounter, and it
                // is built with the application context.
                TextStickerView textSticker = new TextStickerView(getApplicationContext());
                textSticker.setColorText(Color.RED);
                textSticker.setId(textIdCounter);
                // Relies on the TextStickerView constructor having set RelativeLayout params; a view
                // without params would return null here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textSticker.getLayoutParams();
                // Places the view's top-left corner 200 px left of and above the container's
                // center. For a 1080 by 608 container that gives a left margin of 340 and a top
                // margin of 104. A container smaller than 400 px gives negative margins.
                layoutParams.leftMargin = stickerContainer.getWidth() / 2 - 200;
                layoutParams.topMargin = stickerContainer.getHeight() / 2 - 200;
                textSticker.setLayoutParams(layoutParams);
                textSticker.setText(text);
                stickerContainer.addView(textSticker);
                // The tool click listener receives both this activity and the new view. The tap
                // listener is set two lines below.
                textSticker.setOnClickListener(new ThumbnailToolClickListener(ThumbnailMakerActivity.this,textSticker));
                // The new view becomes the selection before centerAlignIcon.performClick, so that
                // click applies center gravity to it rather than to an older view.
                selectedTextView = textSticker;
                textSticker.tapListener = ThumbnailMakerActivity.this;
                centerAlignIcon.performClick();
                // Opens the text tool panels while keeping the cancel button hidden.
                userTextLayout.setVisibility(View.VISIBLE);
                textBaseLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                textInputDialog.dialog.dismiss();
            }
        });
        textInputDialog.show();
    }
    /**
     * The one text view that the color, shadow, font, opacity, gradient and alignment controls
     * edit. Null means nothing is selected, and those controls then do nothing.
     */
    public TextStickerView selectedTextView = null;
    /**
     * Walks the container and, for every text view, hides its controls and removes it when its
     * text is empty. Other children are left alone.
     */
    public void removeEmptyTextViews(){
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof TextStickerView){
                // Looks the child up again through findViewById on the id textIdCounter gave it.
                // findViewById searches the whole window, so this depends on those ids not
                // matching other views.
                TextStickerView textSticker = findViewById(stickerContainer.getChildAt(i).getId());
                textSticker.hideControls();
                if (textSticker.textView.getText().toString().isEmpty()){
                    stickerContainer.removeView(textSticker);
                    // The next child has moved down to index i.
                    i--;
                }
                // Tries to hide the soft keyboard once for each text view. When nothing has focus,
                // getCurrentFocus returns null and the resulting exception is swallowed, so this
                // step never stops the loop.
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e){
                }
            }
        }
    }
    /**
     * Closes the text tools first, so the background opacity bar is the only panel showing.
     */
    public void opacityClick(View view) {
        clearTextBorders();
        removeEmptyTextViews();
        if (userTextLayout.getVisibility() == View.VISIBLE) {
            userTextLayout.setVisibility(View.GONE);
            textBaseLayout.setVisibility(View.GONE);
        }
        bgOpacitySeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the border of any container child that implements StickerStyle, not only text views.
     * It changes no other state.
     */
    public void clearTextBorders(){
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View view = stickerContainer.getChildAt(i);
            if (view instanceof StickerStyle){
                ((StickerStyle)view).setBorderVisibility(false);
            }
        }
    }
}
