/*
 * Runs the logo editing screen: a background image with adjustable opacity, image stickers in a
 * StickerView, and text stickers added as children of a RelativeLayout container. onCreate looks
 * up every view, builds the flipping watermark animation, loads fonts and colors, and attaches
 * every listener. onActivityResult then receives the pickers' results, request 101 for a
 * background and 102 for an image sticker. The shared field activeTextView is the text sticker
 * that every style tool writes to; textClick sets it to each newly confirmed sticker, and most
 * tools do nothing or show a toast while it is null. nextImage finishes the flow: it renders the
 * container, stores that image in preferences as the background, and, when online, writes one 512
 * x 512 JPEG per activity instance while a still watermark stands in for the animated one.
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
import android.graphics.PorterDuff;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ui.ActivityCallableRunner;
import app.frame.base.PreferencesHelper;
import app.frame.listener.LogoMakerDismissListener;
import app.frame.listener.LogoMakerRewardListener;
import app.frame.listener.LogoMakerTextClickListener;
import app.frame.listener.LogoSaveRunnable;
import app.sticker.FontAdapter;
import app.sticker.ColorChangeListener;
import app.sticker.StickerStyle;
import app.sticker.TextStickerView;
import app.sticker.TextInputDialog;

import com.bumptech.glide.Glide;
import com.teltezo.R;
import com.teltezo.addtext.HorizontalColorsBarView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Logo editor screen. It holds a background image with adjustable opacity, image stickers, and
 * text stickers with color, font, opacity, shadow, palette and alignment tools, plus a flipping
 * watermark. It implements TextStickerView.StickerTapListener so that tapping a text sticker reopens
 * its text for editing.
 */
public class LogoMakerActivity extends ActivityCallableRunner implements TextStickerView.StickerTapListener {
    /**
     * Background opacity on the 0-255 scale of ImageView.setAlpha(int), starting fully opaque. The
     * opacity slider writes it, and onActivityResult applies it again after a new background
     * loads, so a chosen opacity survives a change of background.
     */
    public int bgAlpha = 255;
    public ImageView backgroundImage, textStyleIcon, textColorIcon, textShadowIcon, textAlignmentIcon, textOpacityIcon, textGradientIcon;
    public StickerView stickerView;
    public RelativeLayout stickerContainer;
    /**
     * Path suffix of the starting background, read from the launching intent's "bg" extra and
     * joined to a fixed prefix to give the address Glide loads in onCreate.
     */
    public String backgroundName;
    public BubbleSeekBar bgOpacitySeekBar;
    /**
     * Source of text sticker view ids. textClick increments it before use, so the first sticker
     * gets id 1, the next 2, and so on; clearEmptyTextViews later looks stickers up again by these
     * ids.
     */
    public int stickerIdCounter = 0;
    /**
     * This stays null until a save writes its file. After that it blocks further saves from this
     * screen.
     */
    public Uri savedUri;
    /**
     * Text tool bars. They open when a text is confirmed in textClick and close on a container
     * tap, in closeTextViews, nextImage and opacityClick.
     */
    public LinearLayout userTextLayout, textBaseLayout;
    public ImageView cancelButton;
    /**
     * The underlines, labels, icons and base layouts below carry the selected look for one of the
     * six tool tabs at a time; every tab click repaints all six, so only the clicked tab stays
     * highlighted.
     */
    public View textColorIndicator, textStyleIndicator, textOpacityIndicator, textShadowIndicator, textGradientIndicator, textAlignmentIndicator;
    public TextView textColorText, textStyleText, textOpacityText, textShadowText, textGradientText, textAlignmentText;

    /**
     * smartWatermark is the animated, clickable watermark. attachedWatermark is a still copy of
     * the same size that nextImage makes visible in its place while the file is being written.
     */
    public ImageView attachedWatermark, smartWatermark;
    public Bitmap watermarkBitmap;
    /**
     * Watermark display size in pixels: one fifth of the screen width, with a height that keeps
     * the drawable's aspect ratio. Both watermark views are sized to it.
     */
    public int watermarkWidth;
    public int watermarkHeight;
    /**
     * Flip animation on smartWatermark that restarts itself from its end listener. onPause and
     * onResume carry its play time through pausedPlayTime, and onDestroy stops it.
     */
    public ObjectAnimator watermarkAnimator;
    /**
     * Play time within the current flip, saved by onPause; it is 0 until the first pause.
     */
    public long pausedPlayTime;

    /**
     * Preferences wrapper in which nextImage stores the rendered logo under the key "logoBitmap".
     */
    public PreferencesHelper prefsHelper;

    public LinearLayout textColorBaseLayout, textStyleBaseLayout, textOpacityBaseLayout, textShadowBaseLayout, textGradientBaseLayout, textAlignmentBaseLayout;
    /**
     * Index sliders into colorPalette, not channel values. Each picks one palette entry, and the
     * three picked colors go together to setColorRgb on the active text sticker.
     */
    public SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    /**
     * 42 hex colors read through the three palette sliders. Their maximum is length - 1, so every
     * slider position is a valid index.
     */
    public String[] colorPalette = new String[]{"#6D4C41", "#C6FF00", "#E64A19", "#A5D6A7",
            "#00BCD4", "#4A148C", "#B39DDB", "#FFF59D", "#00838F", "#FFFFFF",
            "#00C853", "#E91E63", "#8D6E63", "#4DD0E1", "#FF7043", "#FFEB3B", "#2196F3",
            "#00695C", "#7986CB", "#F06292", "#1B5E20", "#616161", "#212121", "#AEEA00",
            "#BA68C8", "#AD1457", "#4527A0", "#9E9D24", "#3F51B5", "#D4E157", "#FF6F00",
            "#4DB6AC", "#673AB7", "#69F0AE", "#3E2723", "#1565C0", "#BBDEFB", "#AEEA00",
            "#8E24AA", "#1A237E", "#000000", "#00897B"};

    /**
     * Reassigned by each textClick and onDoubleTap. The callbacks dismiss the dialog through this
     * field, so they act on the most recently created dialog.
     */
    public TextInputDialog textDialog;
    /**
     * Text sticker that the color, shadow, font, opacity, palette and alignment tools change. It
     * is null until the first text is confirmed.
     */
    public TextStickerView activeTextView = null;
    /**
     * 44 hex colors, parsed once in onCreate into an int array that the text color bar and the
     * shadow color bar both use.
     */
    public String[] textColors = new String[]{"#212121", "#616161", "#9E9E9E", "#FFFFFF",
            "#3E2723", "#6D4C41", "#8D6E63", "#E64A19", "#FF7043", "#FF6F00",
            "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853", "#69F0AE",
            "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C",
            "#00897B", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0",
            "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0",
            "#673AB7", "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457",
            "#E91E63", "#F06292", "#D50000", "#F44336"};


    public HorizontalColorsBarView textColorBar, textShadowBar;
    public RecyclerView textStyleList;
    public BubbleSeekBar textOpacityBar;
    public LinearLayout textOpacityList, textGradientList, textAlignmentList;
    /**
     * Filled in onCreate from every file in the app_fonts asset folder, in listing order.
     * FontAdapter shows these and returns the Typeface the user picks.
     */
    public ArrayList<Typeface> fonts = new ArrayList<>();

    public ImageView leftAlignIcon, centerAlignIcon, rightAlignIcon;

    /**
     * Handles the two pickers: request 101 from bgClick carries a background path in "bg", and
     * request 102 from assetsClick carries a sticker path in "sticker". Any other code, a result
     * other than OK, or null data changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                Glide.with(this).load("http://content.example/public" + data.getStringExtra("bg")).placeholder(R.mipmap.ic_launcher).into(backgroundImage);
                // Glide loads into the same view, so the slider's opacity is applied again and a
                // new background keeps the chosen transparency.
                backgroundImage.setAlpha(bgAlpha);
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null) {
                // The extra is appended to a fixed prefix, the same way the background path is.
                String stickerUrl = "http://content.example/public/assets" + data.getStringExtra("sticker");
                // The sticker image is fetched synchronously on the main thread
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                BitmapDrawable drawable = null;
                // The cast assumes getContent yields a stream. try-with-resources closes it
                // whether decoding succeeds or the read throws.
                try (InputStream in = (InputStream) new URL(stickerUrl).getContent()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    drawable = new BitmapDrawable(bitmap);
                } catch (IOException e) {
                    // A failed download adds no sticker.
                    showMessage("Please Try Again");
                    return;
                }
                DrawableSticker sticker = new DrawableSticker(drawable);
                // If stickerView has not been laid out yet, addSticker posts the sticker so that
                // it is added after layout.
                stickerView.addSticker(sticker, Sticker.Position.CENTER);
            }
        }
    }

    @Override
    public void onPause() {
        // Saves how far the current flip has run, so onResume can seek back to that point.
        super.onPause();
        if (watermarkAnimator != null) {
            pausedPlayTime = watermarkAnimator.getCurrentPlayTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (watermarkAnimator != null) {
            // Seeks the running flip to the time onPause saved. On the first resume that time is
            // still 0, so the flip is set back to its beginning.
            watermarkAnimator.setCurrentPlayTime(pausedPlayTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flip restarts itself from onAnimationEnd, which cancel() also calls, so its listeners
        // go first.
        watermarkAnimator.removeAllListeners();
        watermarkAnimator.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail_maker);
        // The logo is written square (512 x 512), so its canvas is square; the thumbnail's is 16:9.
        ((ConstraintLayout.LayoutParams) findViewById(R.id.sticker_view).getLayoutParams()).dimensionRatio = "1:1";

        // The extra may be null; the concatenation below then turns it into the text "null" after
        // the prefix.
        backgroundName = getIntent().getStringExtra("bg");

        prefsHelper = new PreferencesHelper(this);

        bgOpacitySeekBar = findViewById(R.id.BgOpacity_seekbar);
        backgroundImage = findViewById(R.id.iv_thumb_background);

        // The launcher icon is shown until the background arrives, and also if it fails to load.
        Glide.with(this).load("http://content.example/public" + backgroundName).placeholder(R.mipmap.ic_launcher).into(backgroundImage);

        // Background opacity slider: its integer progress goes straight to setAlpha(int), which
        // reads 0-255, and is kept in bgAlpha for later background changes.
        bgOpacitySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                backgroundImage.setAlpha(i);
                bgAlpha = i;
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }
        });

        // stickerView holds the image stickers. stickerContainer is the parent whose children
        // include the text stickers; it is what nextImage captures, and taps on it end text
        // editing.
        stickerView = findViewById(R.id.stickerViewImage);
        stickerContainer = findViewById(R.id.sticker_view);

        userTextLayout = findViewById(R.id.usertext_Linear);
        textBaseLayout = findViewById(R.id.TextBase_Linear);
        cancelButton = findViewById(R.id.cancel);

        redSeekBar = findViewById(R.id.GradientR_seekbar);
        greenSeekBar = findViewById(R.id.GradientG_seekbar);
        blueSeekBar = findViewById(R.id.GradientB_seekbar);

        // With 42 palette entries each maximum is 41, so any slider position indexes colorPalette
        // without going out of range.
        redSeekBar.setMax(colorPalette.length - 1);
        greenSeekBar.setMax(colorPalette.length - 1);
        blueSeekBar.setMax(colorPalette.length - 1);

        // The sliders start at palette indices 10, 25 and 40. Their listeners are attached further
        // down, so these initial values send no color to any sticker.
        redSeekBar.setProgress(10);
        greenSeekBar.setProgress(25);
        blueSeekBar.setProgress(40);

        leftAlignIcon = findViewById(R.id.iv_LeftAlignment);
        centerAlignIcon = findViewById(R.id.iv_CenterAlignment);
        rightAlignIcon = findViewById(R.id.iv_RightAlignment);

        textColorBar = findViewById(R.id.TextColorListView);
        textStyleList = findViewById(R.id.TextStyleListView);
        textShadowBar = findViewById(R.id.TextShadowListView);

        textOpacityList = findViewById(R.id.TextOpacity_Linear);
        textOpacityBar = findViewById(R.id.TextOpacity_seekbar);
        textGradientList = findViewById(R.id.TextGradient_Linear);
        textAlignmentList = findViewById(R.id.TextAlignment_Linear);

        textColorBaseLayout = findViewById(R.id.TextColorBase_Linear);
        textStyleBaseLayout = findViewById(R.id.TextStyleBase_Linear);
        textOpacityBaseLayout = findViewById(R.id.TextOpacityBase_Linear);
        textShadowBaseLayout = findViewById(R.id.TextShadowBase_Linear);
        textGradientBaseLayout = findViewById(R.id.TextGradientBase_Linear);
        textAlignmentBaseLayout = findViewById(R.id.TextAlignmentBase_Linear);

        textColorIndicator = findViewById(R.id.TextColor_view);
        textStyleIndicator = findViewById(R.id.TextStyle_view);
        textOpacityIndicator = findViewById(R.id.TextOpacity_view);
        textShadowIndicator = findViewById(R.id.TextShadow_view);
        textGradientIndicator = findViewById(R.id.TextGradient_view);
        textAlignmentIndicator = findViewById(R.id.TextAlignment_view);

        textColorText = findViewById(R.id.TextColor_txt);
        textStyleText = findViewById(R.id.TextStyle_txt);
        textOpacityText = findViewById(R.id.TextOpacity_txt);
        textShadowText = findViewById(R.id.TextShadow_txt);
        textGradientText = findViewById(R.id.TextGradient_txt);
        textAlignmentText = findViewById(R.id.TextAlignment_txt);

        textColorIcon = findViewById(R.id.iv_TextColor);
        textStyleIcon = findViewById(R.id.iv_TextStyle);
        textAlignmentIcon = findViewById(R.id.iv_TextAlignment);
        textOpacityIcon = findViewById(R.id.iv_TextOpacity);
        textShadowIcon = findViewById(R.id.iv_TextShadow);
        textGradientIcon = findViewById(R.id.iv_TextGradient);

        smartWatermark = findViewById(R.id.smart_watermark);
        attachedWatermark = findViewById(R.id.attached_watermark);
        smartWatermark.setVisibility(View.VISIBLE);
        // Decoded here to read the drawable's pixel size, from which the display size is derived.
        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_watermark);
        int oldHeight = watermarkBitmap.getHeight();
        int oldWidth = watermarkBitmap.getWidth();
        watermarkWidth = getScreenWidth() / 5;
        // Example: on a 1080-pixel-wide screen the width is 216, and a 400 x 100 drawable gives
        // (100 / 400) * 216 = 54 pixels of height. The 1.0f factor makes this float division, so a
        // wide image does not truncate to a ratio of 0.
        watermarkHeight = (int) ((1.0f * oldHeight / oldWidth) * watermarkWidth);
        watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);
        // The tag records which face is showing, as one of "smart", "tap_rev", "tap" and
        // "smart_rev"; the update listener below changes image and tag together by reading it.
        smartWatermark.setTag("smart");
        smartWatermark.getLayoutParams().width = watermarkWidth;
        smartWatermark.getLayoutParams().height = watermarkHeight;
        attachedWatermark.getLayoutParams().width = watermarkWidth;
        attachedWatermark.getLayoutParams().height = watermarkHeight;
        smartWatermark.setImageResource(R.drawable.smart_watermark);
        attachedWatermark.setImageResource(R.drawable.smart_watermark);
        // Stays hidden until nextImage shows it in place of the animated watermark while a file is
        // written.
        attachedWatermark.setVisibility(View.INVISIBLE);

        // Flips the watermark, swapping its image at the 90 and 180 degree points
        watermarkAnimator = ObjectAnimator.ofFloat(smartWatermark, "rotationY", 0.0f, 90.0f, 90.0f, 180.0f);
        // Each pass lasts 1.2 s and starts after a 2 s delay, and the delay applies again on every
        // restart. The keyframes 0, 90, 90, 180 keep rotationY at 90 for the middle third of the
        // pass, which gives the update listener frames where it is exactly 90.
        watermarkAnimator.setDuration(1200);
        watermarkAnimator.setStartDelay(2000);
        watermarkAnimator.start();
        watermarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Exact float comparison works because the repeated 90 keyframe holds the value
                // flat for several frames, and the final frame sets exactly 180.
                if (smartWatermark.getRotationY() == 90) {
                    // At 90 degrees the view is edge-on, so swapping the image there is not
                    // visible. The "_rev" drawables are shown on the back half of the turn. One
                    // pass goes smart → tap_rev → tap and the next goes tap → smart_rev → smart,
                    // so the two faces alternate.
                    if (smartWatermark.getTag().equals("smart")) {
                        smartWatermark.setImageResource(R.drawable.tap_to_remove_reverse);
                        smartWatermark.setTag("tap_rev");
                    } else if (smartWatermark.getTag().equals("tap")) {
                        smartWatermark.setImageResource(R.drawable.smart_watermark_reverse);
                        smartWatermark.setTag("smart_rev");
                    }
                }

                if (smartWatermark.getRotationY() == 180) {
                    // At 180 the back-facing image is swapped for its forward version, and the
                    // following pass starts again from 0 with that face.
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

        watermarkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting again from the end callback makes the flip loop for as long as the
                // activity lives, with the 2 s delay before each pass. This loop is why onDestroy
                // removes the listeners before cancelling.
                watermarkAnimator.start();
            }
        });

        smartWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast appears. With one, a dialog shows whose two
                // buttons are handled by the dismiss and reward listeners, both given this
                // activity and the dialog.
                if (isNetworkAvailable(LogoMakerActivity.this)) {
                    final Dialog dialog = new Dialog(LogoMakerActivity.this, R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.watch_reward_dialog);
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.CustomDialogAnim;
                    // Not cancelable, so back presses and outside taps leave it open; only the
                    // button listeners can close it.
                    dialog.setCancelable(false);
                    TextView watchAdButton = dialog.findViewById(R.id.watch_ad);
                    TextView noThanksButton = dialog.findViewById(R.id.no_thanks);
                    noThanksButton.setOnClickListener(new LogoMakerDismissListener(LogoMakerActivity.this, dialog));
                    watchAdButton.setOnClickListener(new LogoMakerRewardListener(LogoMakerActivity.this, dialog));
                    dialog.show();
                } else {
                    Toast.makeText(LogoMakerActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Parsed once, so both color bars share one int array built from textColors in the same
        // order.
        int[] colors = new int[textColors.length];
        for (int i = 0; i < colors.length; i++)
            colors[i] = Color.parseColor(textColors[i]);

        ColorChangeListener textColorChangeListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                // Color and shadow changes go only to the active text sticker; with none, a pick
                // has no effect.
                if (activeTextView != null) {
                    activeTextView.setColorText(color);
                }
            }
        };

        ColorChangeListener textShadowChangeListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                if (activeTextView != null) {
                    activeTextView.setShadowColor(color);
                }
            }
        };

        // Starts as an empty array, so an IOException from list() leaves fonts empty. list() can
        // also give null, hence the check below.
        String[] list = new String[0];
        try {
            list = getAssets().list("app_fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (list != null) {
            for (String file : list) {
                // Fonts are loaded in asset listing order, and that order is the order FontAdapter
                // shows them in.
                fonts.add(Typeface.createFromAsset(getAssets(), "app_fonts/" + file));
            }
        }

        textColorBar.setColors(colors);
        textColorBar.setOnColorChangedListener(textColorChangeListener);
        textShadowBar.setColors(colors);
        textShadowBar.setOnColorChangedListener(textShadowChangeListener);

        textStyleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        FontAdapter textFontAdapter = new FontAdapter(this, fonts, new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(Typeface typeface) {
                if (activeTextView != null) {
                    activeTextView.setFont(typeface);
                }
            }
        });
        textStyleList.setAdapter(textFontAdapter);

        // Starts at 100, which the listener maps to a view alpha of 1.0, fully opaque.
        textOpacityBar.setProgress(100.0f);
        textOpacityBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Progress is divided by 100 to give a view alpha, so 35 gives 0.35. Progress 0 is
                // ignored, so this slider never makes the text fully invisible. invalidate redraws
                // the sticker with the new alpha.
                if (i > 0 && activeTextView != null) {
                    activeTextView.textView.setAlpha((float) i / 100);
                    activeTextView.invalidate();
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }
        });

        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Reads the other two sliders' current positions so all three picks are sent
                // together. With the starting positions, moving red to 12 sends the colors at
                // indices 12, 25 and 40.
                if (activeTextView != null) {
                    activeTextView.setColorRgb(Color.parseColor(colorPalette[i]), Color.parseColor(colorPalette[greenSeekBar.getProgress()]), Color.parseColor(colorPalette[blueSeekBar.getProgress()]));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same as the red slider, with this slider's pick in the middle position.
                if (activeTextView != null) {
                    activeTextView.setColorRgb(Color.parseColor(colorPalette[redSeekBar.getProgress()]), Color.parseColor(colorPalette[i]), Color.parseColor(colorPalette[blueSeekBar.getProgress()]));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same as the red slider, with this slider's pick in the last position.
                if (activeTextView != null) {
                    activeTextView.setColorRgb(Color.parseColor(colorPalette[redSeekBar.getProgress()]), Color.parseColor(colorPalette[greenSeekBar.getProgress()]), Color.parseColor(colorPalette[i]));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        leftAlignIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Left alignment: the chosen icon turns white on the selected background and the
                // other two go back to the plain look. The highlight changes even when there is no
                // text sticker; only the gravity change and the toast depend on one.
                rightAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), PorterDuff.Mode.SRC_IN);
                centerAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), PorterDuff.Mode.SRC_IN);
                leftAlignIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

                leftAlignIcon.setBackground(getResources().getDrawable(R.drawable.selected_sticker_background));
                centerAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                rightAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));

                if (activeTextView != null) {
                    activeTextView.setTextGravity(Gravity.LEFT);
                } else {
                    Toast.makeText(LogoMakerActivity.this, "Add sticker first !!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        centerAlignIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Centre alignment, with the same highlight pattern as left. textClick calls this
                // handler through performClick for every new sticker.
                rightAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), PorterDuff.Mode.SRC_IN);
                centerAlignIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                leftAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), PorterDuff.Mode.SRC_IN);

                leftAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                centerAlignIcon.setBackground(getResources().getDrawable(R.drawable.selected_sticker_background));
                rightAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));

                if (activeTextView != null) {
                    activeTextView.setTextGravity(Gravity.CENTER);
                } else {
                    Toast.makeText(LogoMakerActivity.this, "Add sticker first !!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rightAlignIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Right alignment, with the same highlight pattern as left.
                rightAlignIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                centerAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), PorterDuff.Mode.SRC_IN);
                leftAlignIcon.setColorFilter(getResources().getColor(R.color.ali_icon_color), PorterDuff.Mode.SRC_IN);

                leftAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                centerAlignIcon.setBackground(getResources().getDrawable(R.drawable.sticker_background));
                rightAlignIcon.setBackground(getResources().getDrawable(R.drawable.selected_sticker_background));

                if (activeTextView != null) {
                    activeTextView.setTextGravity(Gravity.RIGHT);
                } else {
                    Toast.makeText(LogoMakerActivity.this, "Add sticker first !!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        stickerContainer.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // A tap on the canvas ends text editing: it hides borders, removes text stickers
                // whose text is empty, and closes the text tool bars if they are open.
                hideStickerBorders();
                clearEmptyTextViews();
                if (userTextLayout.getVisibility() == View.VISIBLE) {
                    userTextLayout.setVisibility(View.GONE);
                    textBaseLayout.setVisibility(View.GONE);
                }
            }
        });

        textColorBaseLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                Log.e("ff", "color clicked");
                // Each tab handler follows the same pattern: highlight its own underline, label,
                // icon and background, reset the other five, then toggle its own panel and hide
                // the rest. A second click on an open tab closes its panel.
                textColorIndicator.setBackgroundColor(getResources().getColor(R.color.icon_bg));
                textStyleIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


                textColorText.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textStyleText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentText.setTextColor(getResources().getColor(R.color.whitecolorvalue));


                textColorIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);


                textColorBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


                // When closing, the color tab also switches its icon drawable, unlike the other
                // tabs.
                if (textColorBar.getVisibility() == View.GONE) {
                    textColorBar.setVisibility(View.VISIBLE);
                } else {
                    textColorIcon.setImageResource(R.drawable.font_color_unpresed);
                    textColorBar.setVisibility(View.GONE);
                }

                textStyleList.setVisibility(View.GONE);
                textOpacityList.setVisibility(View.GONE);
                textShadowBar.setVisibility(View.GONE);
                textGradientList.setVisibility(View.GONE);
                textAlignmentList.setVisibility(View.GONE);
            }
        });

        textStyleBaseLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                textColorIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleIndicator.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textOpacityIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                textColorText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleText.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textOpacityText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentText.setTextColor(getResources().getColor(R.color.whitecolorvalue));

                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                // Whether the font list opens or closes, the color bar is hidden, so afterwards
                // only the font list can be showing.
                if (textStyleList.getVisibility() == View.GONE) {
                    textStyleList.setVisibility(View.VISIBLE);
                    textColorBar.setVisibility(View.GONE);
                } else {
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                }

                textOpacityList.setVisibility(View.GONE);
                textShadowBar.setVisibility(View.GONE);
                textGradientList.setVisibility(View.GONE);
                textAlignmentList.setVisibility(View.GONE);
            }
        });


        textOpacityBaseLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                textColorIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityIndicator.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textShadowIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                textColorText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityText.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textShadowText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentText.setTextColor(getResources().getColor(R.color.whitecolorvalue));

                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);

                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                // Opening the opacity panel hides the color and font panels; the remaining panels
                // are hidden after the toggle either way.
                if (textOpacityList.getVisibility() == View.GONE) {
                    textOpacityList.setVisibility(View.VISIBLE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                } else {
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityList.setVisibility(View.GONE);
                }

                textShadowBar.setVisibility(View.GONE);
                textGradientList.setVisibility(View.GONE);
                textAlignmentList.setVisibility(View.GONE);
            }
        });

        textShadowBaseLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                textColorIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowIndicator.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textGradientIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                textColorText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowText.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textGradientText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentText.setTextColor(getResources().getColor(R.color.whitecolorvalue));

                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);

                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                // Shadow tab: its own color bar opens in place of any other panel, and a second
                // click closes everything.
                if (textShadowBar.getVisibility() == View.GONE) {
                    textOpacityList.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.VISIBLE);
                } else {
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.GONE);
                }
                textGradientList.setVisibility(View.GONE);
                textAlignmentList.setVisibility(View.GONE);
            }
        });

        textGradientBaseLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                textColorIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientIndicator.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));
                textAlignmentIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                textColorText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientText.setTextColor(getResources().getColor(R.color.selectedcolorvalue));
                textAlignmentText.setTextColor(getResources().getColor(R.color.whitecolorvalue));

                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);

                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));
                textAlignmentBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                // Palette tab: opening shows only the three-slider panel, and a second click hides
                // all six panels.
                if (textGradientList.getVisibility() == View.GONE) {
                    textOpacityList.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.GONE);
                    textAlignmentList.setVisibility(View.GONE);
                    textGradientList.setVisibility(View.VISIBLE);
                } else {
                    textShadowBar.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityList.setVisibility(View.GONE);
                    textGradientList.setVisibility(View.GONE);
                    textAlignmentList.setVisibility(View.GONE);
                }
            }
        });

        textAlignmentBaseLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                textColorIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientIndicator.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentIndicator.setBackgroundColor(getResources().getColor(R.color.selectedcolorvalue));

                textColorText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textStyleText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textOpacityText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textShadowText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textGradientText.setTextColor(getResources().getColor(R.color.whitecolorvalue));
                textAlignmentText.setTextColor(getResources().getColor(R.color.selectedcolorvalue));

                textColorIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textAlignmentIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                textGradientIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textShadowIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textOpacityIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);
                textStyleIcon.setColorFilter(getResources().getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);

                textColorBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textStyleBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textOpacityBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textShadowBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textGradientBaseLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                textAlignmentBaseLayout.setBackground(getResources().getDrawable(R.drawable.primary_gradient));

                // Alignment tab: opening shows only the alignment icons, and a second click hides
                // all six panels.
                if (textAlignmentList.getVisibility() == View.GONE) {
                    textOpacityList.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textShadowBar.setVisibility(View.GONE);
                    textGradientList.setVisibility(View.GONE);
                    textAlignmentList.setVisibility(View.VISIBLE);
                } else {
                    textShadowBar.setVisibility(View.GONE);
                    textColorBar.setVisibility(View.GONE);
                    textStyleList.setVisibility(View.GONE);
                    textOpacityList.setVisibility(View.GONE);
                    textGradientList.setVisibility(View.GONE);
                    textAlignmentList.setVisibility(View.GONE);
                }

            }
        });

        stickerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // DOWN and MOVE lock stickerView and UP unlocks it. Each of these redraws the view.
                // Any other action is consumed without changing the lock or redrawing.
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
     * Turns off the border of every direct child of the container that implements StickerStyle;
     * all other children are left as they are, and an empty container makes this do nothing.
     */
    public void hideStickerBorders() {

        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerStyle) {
                ((StickerStyle) v).setBorderVisibility(false);
            }
        }
    }

    /**
     * Walks the container's direct children, hides the controls of every text sticker, and removes
     * each text sticker whose text is empty. For every text sticker it also asks the keyboard to
     * close.
     */
    public void clearEmptyTextViews() {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (stickerContainer.getChildAt(i) instanceof TextStickerView) {
                // Fetches the child again through its view id, which textClick set from
                // stickerIdCounter.
                TextStickerView textSticker = findViewById(stickerContainer.getChildAt(i).getId());
                textSticker.hideControls();
                if (textSticker.textView.getText().toString().isEmpty()) {
                    stickerContainer.removeView(textSticker);
                    // The next child has moved down to index i.
                    i--;
                    // Lowering the bound keeps the loop in step with removals. Example: with three
                    // children and the middle one empty, the former third child is checked at
                    // index 1, and the loop stops at 2.
                    childCount--;
                }
                // getCurrentFocus may be null when nothing has focus. The exception that follows
                // is swallowed, so closing the keyboard can never stop the cleanup.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Besides the cleanup and hiding the text
     * bars, it also hides cancelButton, which the other closing paths leave alone.
     */
    @SuppressLint("WrongConstant")
    public void closeTextViews(View view) {
        clearEmptyTextViews();
        hideStickerBorders();
        userTextLayout.setVisibility(View.GONE);
        textBaseLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Builds a new dialog on every double tap and fills it with the active sticker's current text.
     * Confirm replaces that text and cancel leaves it unchanged; both close the dialog.
     */
    @Override
    public void onDoubleTap() {
        textDialog = new TextInputDialog(this, new TextInputDialog.TextInputCallback() {
            @Override
            public void onCancel() {
                textDialog.dialog.dismiss();
            }

            @Override
            public void onConfirm(String text) {
                if (activeTextView != null) {
                    activeTextView.setText(text);
                }
                textDialog.dialog.dismiss();
            }
        });
        // activeTextView is read without a null check, so onDoubleTap expects a text sticker to be
        // active when a double tap arrives.
        String text = activeTextView.getText();
        // If the dialog exposes no edit field, it opens without the current text.
        if (textDialog.editText != null) {
            textDialog.editText.setText(text);
        }
        textDialog.show();
    }

    /**
     * Takes a View so it can serve as a click handler; it drops focus from the three palette
     * sliders.
     */
    public void abc(View view) {
        redSeekBar.clearFocus();
        greenSeekBar.clearFocus();
        blueSeekBar.clearFocus();
    }

    /**
     * Save flow: it closes every editing tool, snapshots the container into preferences and shows
     * that image as the background, then, when online, writes one JPEG and hands a progress dialog
     * to LogoSaveRunnable 3 s later.
     */
    public void nextImage(View view) {
        bgOpacitySeekBar.setVisibility(View.GONE);
        hideStickerBorders();
        clearEmptyTextViews();
        // Locking stops StickerView from drawing its selection border and handles, and invalidate
        // redraws it without them before the container is captured.
        stickerView.setLocked(true);
        stickerView.invalidate();
        if (userTextLayout.getVisibility() == View.VISIBLE) {
            userTextLayout.setVisibility(View.GONE);
            textBaseLayout.setVisibility(View.GONE);
        }

        // Stores the current design as the logo and shows it as the background
        String logo = bitmapToString(viewToBitmap(stickerContainer));
        SharedPreferences preferences = prefsHelper.preferences;
        if (preferences != null) {
            prefsHelper.editor = preferences.edit();
            // An empty conversion result leaves any earlier stored logo in place, and the
            // background view below then shows that earlier image.
            if (!logo.equals("")) {
                prefsHelper.editor.putString("logoBitmap", logo);
            }
            prefsHelper.editor.apply();
        }
        // apply() updates the in-memory preferences at once, so this read sees the logo just
        // stored before it reaches disk. Without preferences an empty string is passed on.
        backgroundImage.setImageBitmap(stringToBitmap(preferences != null ? preferences.getString("logoBitmap", "") : ""));

        if (isNetworkAvailable(this)) {
            // savedUri stays set once a save has written its file, so each activity instance writes
            // at most one file. Later taps only show "Already Saved".
            if (savedUri == null) {
                // If the animated watermark is showing, the still copy replaces it while the file
                // is written; if it is already hidden, both stay hidden.
                if (smartWatermark.getVisibility() == View.VISIBLE) {
                    smartWatermark.setVisibility(View.INVISIBLE);
                    attachedWatermark.setVisibility(View.VISIBLE);
                } else {
                    attachedWatermark.setVisibility(View.INVISIBLE);
                }

                final ProgressDialog savingProgress = new ProgressDialog(this);
                savingProgress.setCancelable(false);
                // The file goes to a folder named after the app inside the public Downloads
                // directory. mkdir's result is not checked: an existing folder is fine, and a
                // folder that could not be made shows up as an IOException when the file is
                // opened.
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File saveFolder = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
                saveFolder.mkdir();
                // A millisecond timestamp names each file, so repeated saves across instances do
                // not overwrite each other.
                File file = new File(saveFolder, System.currentTimeMillis() + ".jpg");
                // Set before writing, so the catch block can clear it again if the write fails.
                savedUri = Uri.parse(file.getAbsolutePath());
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The container is rendered at 512 x 512, passed through the string form and
                    // back, and compressed as JPEG at quality 100.
                    stringToBitmap(bitmapToString(Objects.requireNonNull(viewToScaledBitmap(stickerContainer, 512, 512)))).
                            compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // After a successful write the animated watermark is shown again and the still
                    // copy is hidden.
                    smartWatermark.setVisibility(View.VISIBLE);
                    attachedWatermark.setVisibility(View.INVISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing was saved: the next tap may try again, with the watermark as it was.
                    savedUri = null;
                    if (attachedWatermark.getVisibility() == View.VISIBLE) {
                        smartWatermark.setVisibility(View.VISIBLE);
                        attachedWatermark.setVisibility(View.INVISIBLE);
                    }
                    showMessage("Please Try Again");
                    return;
                }
                // The progress dialog is shown only after the file is written. The Handler uses
                // the current thread's looper, and LogoSaveRunnable runs there 3000 ms later with
                // this activity and the dialog.
                savingProgress.setMessage("Downloading...");
                savingProgress.show();
                new Handler().postDelayed(new LogoSaveRunnable(LogoMakerActivity.this, savingProgress), 3000);
            } else {
                showMessage("Already Saved");
            }
        } else {
            // Without a connection, no file is written here and showNoInternetDialog takes over.
            showNoInternetDialog();
        }
    }

    /**
     * Ends text editing in the same way as a canvas tap, then shows the background opacity slider.
     * The other toolbar actions hide the slider again.
     */
    public void opacityClick(View view) {
        hideStickerBorders();
        clearEmptyTextViews();
        if (userTextLayout.getVisibility() == View.VISIBLE) {
            userTextLayout.setVisibility(View.GONE);
            textBaseLayout.setVisibility(View.GONE);
        }
        bgOpacitySeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * The chosen sticker comes back in onActivityResult under request 102.
     */
    public void assetsClick(View view) {
        bgOpacitySeekBar.setVisibility(View.GONE);
        Intent intent = new Intent(this, LogoStickerActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Tells the picker it was opened with isFrom = "edit". The chosen background comes back under
     * request 101.
     */
    public void bgClick(View view) {
        bgOpacitySeekBar.setVisibility(View.GONE);
        Intent intent = new Intent(this, LogoMoreBackgroundActivity.class);
        intent.putExtra("isFrom", "edit");
        startActivityForResult(intent, 101);
    }

    /**
     * Opens an empty text dialog. A new sticker is created only on confirm, so cancelling adds
     * nothing to the canvas.
     */
    public void textClick(View view) {
        hideStickerBorders();
        clearEmptyTextViews();
        bgOpacitySeekBar.setVisibility(View.GONE);
        textDialog = new TextInputDialog(this, new TextInputDialog.TextInputCallback() {
            @Override
            public void onCancel() {
                textDialog.dialog.dismiss();
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onConfirm(String text) {
                clearEmptyTextViews();
                // The counter goes up first, so ids start at 1 and each sticker gets one that no
                // earlier sticker used.
                stickerIdCounter++;
                activeTextView = new TextStickerView(LogoMakerActivity.this.getApplicationContext());
                activeTextView.setColorText(Color.RED);

                activeTextView.setId(stickerIdCounter);


                // Uses the layout params the sticker already carries as RelativeLayout params. The
                // margins put its top-left corner 200 px up and left of the container's centre; a
                // 1080 x 1080 container gives margins of 340.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activeTextView.getLayoutParams();
                lp.leftMargin = stickerContainer.getWidth() / 2 - 200;
                lp.topMargin = stickerContainer.getHeight() / 2 - 200;
                activeTextView.setLayoutParams(lp);

                activeTextView.setText(text);
                stickerContainer.addView(activeTextView);
                // Clicks on the sticker go to LogoMakerTextClickListener, which receives this
                // activity and the new sticker.
                activeTextView.setOnClickListener(new LogoMakerTextClickListener(LogoMakerActivity.this, activeTextView));

                // Setting tapListener routes double taps on this sticker back to onDoubleTap here.
                activeTextView.tapListener = LogoMakerActivity.this;
                // Runs the centre alignment handler. Since activeTextView is already the new
                // sticker, this applies Gravity.CENTER and highlights the centre icon instead of
                // showing the toast.
                centerAlignIcon.performClick();

                // Opens the text tool bars so styling can start at once on the new sticker.
                userTextLayout.setVisibility(View.VISIBLE);
                textBaseLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                textDialog.dialog.dismiss();
            }
        });
        textDialog.show();
    }

}
