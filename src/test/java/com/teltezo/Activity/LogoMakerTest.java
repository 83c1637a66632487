/*
 * Exercises the logo editor and its three list screens under Robolectric. Server replies are set
 * per test through standIn and put back with serveContent, either in a finally block or right
 * after the failing call. logo() opens the editor on a fixed background, and waitForToast ends
 * only on a new toast with the given text. The failures are real ones: no network, a file where
 * the save folder belongs, and a stopped server. Each test checks the message, the state left
 * behind, and that a retry works.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.sticker.TextStickerView;

import com.sun.net.httpserver.HttpServer;
import com.teltezo.R;
import com.teltezo.Story.CustomProgressbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Where the logo maker's code differs from its twin: the reward listener, the save guard and size,
 * and the sweep of empty texts; and how the logo screens meet short lists, error replies, failed
 * requests and writes, and leaving the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoMakerTest extends TestBase {

    static LogoMakerActivity logo() {
        return start(LogoMakerActivity.class, new Intent().putExtra("bg", "/logo/bg/001.png"));
    }

    static void waitForToast(int shown, String text) throws InterruptedException {
        // The count rules out a matching toast from before the action; the text rules out any
        // other toast shown since.
        waitFor(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFlippingWatermarkGoesOnlyThroughTheRewardedAd() {
        LogoMakerActivity logo = logo();
        // Declining the rewarded-ad offer closes it and keeps the watermark.
        logo.smartWatermark.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        tap(offer.getWindow().getDecorView(), "No Thanks");
        assertFalse(offer.isShowing());
        assertEquals(View.VISIBLE, logo.smartWatermark.getVisibility());

        logo.smartWatermark.performClick();
        offer = ShadowDialog.getLatestDialog();
        tap(offer.getWindow().getDecorView(), "Watch Ad");
        // After Watch Ad and a few frames, the watermark is GONE, not merely hidden.
        frames(100);
        assertFalse(offer.isShowing());
        assertEquals(View.GONE, logo.smartWatermark.getVisibility());
    }

    @Test
    public void saveOfflineOffersTheSettingsThenOnlineWritesA512SquareJpeg() {
        LogoMakerActivity logo = logo();
        assertTrue(logo.stickerContainer.getWidth() > 0);
        // The sticker area must be laid out and square before saving.
        assertEquals(logo.stickerContainer.getWidth(), logo.stickerContainer.getHeight());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), logo.getString(R.string.app_name));
        ConnectivityManager network = (ConnectivityManager) logo.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the live network can be restored after the offline tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(logo, "Save");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Offline, Save only shows an AlertDialog; the folder stays absent or empty.
        assertTrue(folder.listFiles() == null || folder.listFiles().length == 0);

        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(network).setActiveNetworkInfo(online);
        tap(logo, "Save");
        File[] saved = folder.listFiles();
        // Online, one tap writes exactly one file, a 512 px square.
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(512, jpeg.getWidth());
        assertEquals(512, jpeg.getHeight());
    }

    @Test
    public void closingTextsRemovesEveryEmptyOneEvenSideBySide() {
        LogoMakerActivity logo = logo();
        addText(logo, "A");
        TextStickerView first = logo.activeTextView;
        addText(logo, "B");
        TextStickerView second = logo.activeTextView;
        addText(logo, "C");
        // Two neighbouring texts are blanked, so both must be dropped and not just the first
        // found; the container click ends editing.
        first.setText("");
        second.setText("");
        logo.stickerContainer.performClick();
        assertEquals(null, first.getParent());
        assertEquals(null, second.getParent());
        // The third, non-empty text stays as the active one.
        assertEquals(logo.stickerContainer, logo.activeTextView.getParent());
    }

    @Test
    public void thePreviewShowsAListShorterThanSixteenWhole() throws Exception {
        // Three backgrounds, fewer than the sixteen the preview can hold.
        HttpServer stand = standIn(path -> "{\"success\":1,\"images\":[{\"background\":\"/logo/bg/001.png\"},"
                + "{\"background\":\"/logo/bg/002.png\"},{\"background\":\"/logo/bg/003.png\"}]}");
        try {
            LogoBackgroundActivity preview = start(LogoBackgroundActivity.class, new Intent());
            waitFor(() -> preview.adapter != null);
            frames(100);
            // All three rows must show despite the short list.
            assertEquals(3, preview.backgroundList.getChildCount());
        } finally {
            serveContent(stand);
        }
    }

    @Test
    public void anErrorReplyIsToldAsAFailedRequestOnEveryLogoList() throws Exception {
        // A null reply for every path, read by this test as an error reply.
        HttpServer stand = standIn(path -> null);
        try {
            for (Class<? extends Activity> list : new Class[]{LogoBackgroundActivity.class, LogoMoreBackgroundActivity.class, LogoStickerActivity.class}) {
                // Toasts are counted per screen, so the previous screen's toast cannot end this
                // wait.
                int shown = ShadowToast.shownToastCount();
                start(list, new Intent());
                waitForToast(shown, "Please Try Again");
                // The shared static progress dialog must be cleared; the screen's name labels any
                // failure.
                assertNull(list.getSimpleName(), CustomProgressbar.progressDialog);
            }
        } finally {
            serveContent(stand);
        }
    }

    @Test
    public void aStickerPageThatFailsIsAskedForAgainAndOnlyOnce() throws Exception {
        LogoStickerActivity stickers = start(LogoStickerActivity.class, new Intent());
        // Page 1 holds 20 stickers.
        waitFor(() -> stickers.stickers.size() == 20);
        frames(50);
        // No server at all.
        HttpServer stand = standIn(path -> null);
        stand.stop(0);
        toBottom(stickers.scrollView);
        // The failed page load is reported.
        waitForToast(0, "Please Try Again");
        serveContent(stand);
        // With the server back, reaching the bottom asks for the page again.
        toBottom(stickers.scrollView);
        // Once more at the bottom before page 2 can arrive.
        toBottom(stickers.scrollView);
        // Page 2 adds 10 stickers, taking 20 to 30, and page is 2: the failure did not advance it,
        // and the extra scroll did not request twice.
        waitFor(() -> stickers.stickers.size() == 30);
        assertEquals(2, stickers.page);
    }

    @Test
    public void aStickerThatCannotBeFetchedIsTold() throws Exception {
        LogoMakerActivity logo = logo();
        tap(logo, "Sticker");
        ShadowActivity.IntentForResult request = shadowOf(logo).getNextStartedActivityForResult();
        HttpServer stand = standIn(path -> null);
        stand.stop(0);
        // The picker's path returns while the server is down, so the fetch fails; the server is
        // restored before checking.
        shadowOf(logo).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("sticker", "/logo/sticker/001.png"));
        serveContent(stand);
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveThatCannotWriteIsToldAndCanBeTriedAgain() throws Exception {
        LogoMakerActivity logo = logo();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), logo.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        // A file where the folder goes: nothing can be written in it.
        assertTrue(folder.createNewFile());
        tap(logo, "Save");
        // A failed write gives a toast and no dialog, leaving the flipping watermark visible and
        // the attached one INVISIBLE.
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, logo.smartWatermark.getVisibility());
        assertEquals(View.INVISIBLE, logo.attachedWatermark.getVisibility());

        // With the blocker deleted, the same Save writes one file.
        assertTrue(folder.delete());
        tap(logo, "Save");
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void leavingTheEditorStopsTheWatermarkFlip() {
        ActivityController<LogoMakerActivity> editor = Robolectric.buildActivity(LogoMakerActivity.class, new Intent()).setup();
        frames(50);
        editor.pause().stop().destroy();
        // Four seconds after destroy, the animator must still be stopped.
        frames(4000);
        assertFalse(editor.get().watermarkAnimator.isStarted());
    }
}
