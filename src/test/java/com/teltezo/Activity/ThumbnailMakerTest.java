/*
 * Checks the thumbnail editor's round trips to its pickers: request 101 goes to the background
 * grid in picker mode, and request 102 goes to the sticker grid. Each picker returns RESULT_OK
 * with a path, the editor loads that path, and a fetch that fails shows a toast. Other tests cover
 * the text tools, which act on the selected text sticker, and the watermark animator, which must
 * stop when the screen is destroyed.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules of the thumbnail editor: the 101 and 102 round trips and the text tools.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailMakerTest extends TestBase {

    /**
     * Starts the editor on the given background path and returns only once the image view holds a
     * loaded bitmap, so callers can read its pixels and alpha at once.
     */
    static ThumbnailMakerActivity editor(String background) throws InterruptedException {
        ThumbnailMakerActivity editor = start(ThumbnailMakerActivity.class, new Intent().putExtra("bg", background));
        waitFor(() -> editor.backgroundImageView.getDrawable() instanceof BitmapDrawable);
        return editor;
    }

    @Test
    public void changeBackgroundPicksFromTheGridInPickerModeAndKeepsTheOpacity() throws Exception {
        ThumbnailMakerActivity editor = editor("/thumbnail/bg/001.png");
        tap(editor, "Opacity");
        // An opacity of 128 is set before the background is swapped, to check that the new image
        // keeps it.
        editor.bgOpacitySeekBar.setProgress(128);
        tap(editor, "Background");
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Opening the picker also hides the opacity bar.
        assertEquals(101, request.requestCode);
        assertEquals(View.GONE, editor.bgOpacitySeekBar.getVisibility());

        // The grid is started with the editor's own request intent, so it runs in picker mode: a
        // click finishes it with a result and does not open a new editor.
        ThumbMoreBackgroundActivity picker = start(ThumbMoreBackgroundActivity.class, request.intent);
        waitFor(() -> picker.adapter != null);
        // Position 4 is the fifth item, so the result path is 005.png.
        clickItem(picker.recyclerView, 4);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/thumbnail/bg/005.png", shadowOf(picker).getResultIntent().getStringExtra("bg"));

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        int picked = colourOf("/thumbnail/bg/005.png");
        // The swap is finished when the centre pixel turns to the new file's colour, and the image
        // alpha is still 128.
        waitFor(() -> centreOf(editor.backgroundImageView) == picked);
        assertEquals(128, editor.backgroundImageView.getImageAlpha());
    }

    @Test
    public void addStickerPicksFromTheStickerGridAndTheEditorDrawsIt() throws Exception {
        ThumbnailMakerActivity editor = editor("/thumbnail/bg/001.png");
        tap(editor, "Sticker");
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        // A sticker that cannot be fetched gives a message.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("sticker", "/thumbnail/sticker/none.png"));
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        ThumbStickerActivity picker = start(ThumbStickerActivity.class, request.intent);
        waitFor(() -> picker.adapter != null);
        // Position 2 returns 003.png, and the sticker must then cover more than 2% of the sticker
        // view's bitmap.
        clickItem(picker.recyclerView, 2);
        assertTrue(picker.isFinishing());
        assertEquals("/thumbnail/sticker/003.png", shadowOf(picker).getResultIntent().getStringExtra("sticker"));

        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        frames(50);
        assertTrue(share(editor.viewToBitmap(editor.stickerView), colourOf("/thumbnail/sticker/003.png")) > 0.02);
    }

    @Test
    public void leavingTheEditorStopsTheWatermarkFlip() {
        ActivityController<ThumbnailMakerActivity> screen = Robolectric.buildActivity(ThumbnailMakerActivity.class,
                new Intent().putExtra("bg", "/thumbnail/bg/001.png")).setup();
        ObjectAnimator flip = screen.get().watermarkAnimator;
        // After time has passed, the watermark flip animator is running; after pause, stop and
        // destroy, and more time, it must no longer be started.
        frames(4000);
        assertTrue(flip.isStarted());
        screen.pause().stop().destroy();
        frames(4000);
        assertFalse(flip.isStarted());
    }

    @Test
    public void textToolsStyleTheSelectedText() throws Exception {
        ThumbnailMakerActivity editor = editor("/thumbnail/bg/001.png");
        addText(editor, "Style");
        TextStickerView text = editor.selectedTextView;
        // A new text starts red, which the save test also counts on.
        assertEquals(Color.RED, text.textView.getCurrentTextColor());

        // The colour bar is the panel open at first.
        assertEquals(View.VISIBLE, editor.textColorBar.getVisibility());
        // The x coordinate 3.5 times one swatch width falls in the middle of the fourth swatch, so
        // index 3 of textColors is picked; the shadow bar below uses 5.5 the same way for index 5.
        touch(editor.textColorBar, MotionEvent.ACTION_DOWN, 3.5f * editor.textColorBar.getWidth() / editor.textColors.length, 10);
        assertEquals(Color.parseColor(editor.textColors[3]), text.textView.getCurrentTextColor());

        // Every file of assets/app_fonts is offered.
        editor.textStyleBaseLayout.performClick();
        assertEquals(View.VISIBLE, editor.textStyleList.getVisibility());
        // The font list holds one entry per file under assets/app_fonts, and item 2 sets the
        // typeface stored at fontList index 2.
        assertEquals(editor.getAssets().list("app_fonts").length, editor.textStyleList.getAdapter().getItemCount());
        clickItem(editor.textStyleList, 2);
        assertEquals(editor.fontList.get(2), text.textView.getTypeface());

        editor.textOpacityBaseLayout.performClick();
        assertEquals(View.VISIBLE, editor.textOpacityLayout.getVisibility());
        editor.textOpacitySeekBar.setProgress(40);
        // A progress of 40 gives a view alpha of 0.4, so the opacity seek bar works in hundredths.
        assertEquals(0.4f, text.textView.getAlpha(), 0.001f);

        editor.textShadowBaseLayout.performClick();
        assertEquals(View.VISIBLE, editor.textShadowBar.getVisibility());
        // Opening one panel closes the one open before it.
        assertEquals(View.GONE, editor.textOpacityLayout.getVisibility());
        frames(50);
        touch(editor.textShadowBar, MotionEvent.ACTION_DOWN, 5.5f * editor.textShadowBar.getWidth() / editor.textColors.length, 10);
        assertEquals(Color.parseColor(editor.textColors[5]), text.shadowColor);

        // Each bar picks one of the three gradient colours; the others keep their positions.
        editor.textGradientBaseLayout.performClick();
        assertEquals(View.VISIBLE, editor.textGradientLayout.getVisibility());
        editor.greenSeekBar.setProgress(7);
        // Moving the green bar to 7 turns on the gradient and clears the plain text colour to
        // transparent; red stays at gradientColors[10] and blue at gradientColors[40].
        assertEquals(Color.TRANSPARENT, text.textColor);
        assertEquals(Color.parseColor(editor.gradientColors[10]), text.textView.red);
        assertEquals(Color.parseColor(editor.gradientColors[7]), text.textView.green);
        assertEquals(Color.parseColor(editor.gradientColors[40]), text.textView.blue);

        editor.textAlignmentBaseLayout.performClick();
        assertEquals(View.VISIBLE, editor.textAlignmentLayout.getVisibility());
        editor.rightAlignIcon.performClick();
        // Right alignment is stored as gravity 2 and shown as right and vertically centred.
        assertEquals(2, text.getTextGravity());
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, text.textView.getGravity());

        // Selecting the text again shows its alignment on the icons; tools act on the selection.
        addText(editor, "Other");
        // Adding Other moves the selection, and tapping the first text selects it again. Its
        // stored alignment of 2 is kept, and the left icon then changes only this text, to 0.
        text.performClick();
        assertEquals(text, editor.selectedTextView);
        assertEquals(2, text.getTextGravity());
        editor.leftAlignIcon.performClick();
        assertEquals(0, text.getTextGravity());
    }
}
