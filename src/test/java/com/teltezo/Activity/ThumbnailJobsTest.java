/*
 * Drives the thumbnail maker end to end under Robolectric: the home tile leads through an ad to a
 * preview of 16 backgrounds, then to a paged grid, and a picked background opens the editor with
 * its path. Other tests cover offline retry, server failures, the editor's opacity and text
 * sticker, the JPEG save, and the save screen's share and navigation buttons. Helpers inherited
 * from TestBase start screens, read the next started intent, pass ads and wait on conditions.
 * Every network-backed screen here reads from the server that TestBase serves, and serveContent
 * must restore it after a failure test.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.sticker.TextStickerView;

import com.teltezo.R;
import com.teltezo.Story.CustomProgressbar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The thumbnail maker's jobs: backgrounds, the editor, the save and the save screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailJobsTest extends TestBase {

    @Test
    public void previewShowsSixteenMoreGoesThroughTheAdToThePagedGridAndABackgroundOpensTheEditor() throws Exception {
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.tv_thumb_maker).performClick();
        passAd();
        Intent tile = next(home);
        assertEquals(ThumbBackgroundActivity.class.getName(), tile.getComponent().getClassName());
        ThumbBackgroundActivity preview = start(ThumbBackgroundActivity.class, tile);
        // The preview builds its adapter only once its list has loaded, so the test waits on a
        // non-null adapter before it counts items.
        waitFor(() -> preview.adapter != null);
        assertEquals(16, preview.adapter.getItemCount());
        // The 16th entry, index 15, must still be a path on the served content, which shows that
        // the whole first batch came from the server.
        assertTrue(preview.backgrounds.get(15).getBackground().startsWith("/thumbnail/bg/"));

        preview.moreText.performClick();
        passAd();
        Intent more = next(preview);
        assertEquals(ThumbMoreBackgroundActivity.class.getName(), more.getComponent().getClassName());

        // Pages of 20 load at the bottom of the grid until an empty page ends the list.
        ThumbMoreBackgroundActivity grid = start(ThumbMoreBackgroundActivity.class, more);
        waitFor(() -> grid.adapter != null);
        assertEquals(20, grid.adapter.getItemCount());
        for (int size : new int[]{40, 45}) {
            // The frames let the grid lay out, so the measured height of its first child is real
            // before the scroll to the bottom.
            frames(50);
            grid.scrollView.scrollTo(0, grid.scrollView.getChildAt(0).getMeasuredHeight());
            waitFor(() -> grid.adapter.getItemCount() == size);
        }
        frames(50);
        grid.scrollView.scrollTo(0, grid.scrollView.getChildAt(0).getMeasuredHeight());
        waitFor(() -> "No More Backgrounds Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(45, grid.adapter.getItemCount());

        // Position 44 is the 45th item, and its extra is 045.png, so the background files are
        // numbered from one.
        clickItem(grid.recyclerView, 44);
        Intent editor = next(grid);
        assertEquals(ThumbnailMakerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/thumbnail/bg/045.png", editor.getStringExtra("bg"));
    }

    @Test
    public void offlineBackgroundScreensRetryOnTapOnceOnline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so that it can be put back, which turns the screens online
        // again later in the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, both screens show TAP TO RETRY and make no request.
        shadowOf(network).setActiveNetworkInfo(null);
        ThumbBackgroundActivity preview = start(ThumbBackgroundActivity.class, null);
        ThumbMoreBackgroundActivity grid = start(ThumbMoreBackgroundActivity.class, null);
        assertEquals("TAP TO RETRY", preview.noDataText.getText().toString());
        assertEquals(View.VISIBLE, grid.noDataText.getVisibility());
        assertEquals("TAP TO RETRY", grid.noDataText.getText().toString());
        preview.noDataText.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // A tap while still offline only shows the toast, and no adapter is built.
        assertNull(preview.adapter);

        // Once the network is back, one tap on each retry text loads the normal first pages, 16
        // and 20, and hides the retry text.
        shadowOf(network).setActiveNetworkInfo(online);
        preview.noDataText.performClick();
        grid.noDataText.performClick();
        waitFor(() -> preview.adapter != null && grid.adapter != null);
        assertEquals(16, preview.adapter.getItemCount());
        assertEquals(20, grid.adapter.getItemCount());
        assertEquals(View.GONE, preview.noDataText.getVisibility());
        assertEquals(View.GONE, grid.noDataText.getVisibility());
        preview.moreText.performClick();
        assertEquals(ThumbMoreBackgroundActivity.class.getName(), next(preview).getComponent().getClassName());
    }

    @Test
    public void serverErrorsAreToldAndAFailedPageIsAskedForAgain() throws Exception {
        ThumbMoreBackgroundActivity grid = start(ThumbMoreBackgroundActivity.class, null);
        ThumbStickerActivity stickers = start(ThumbStickerActivity.class, null);
        waitFor(() -> grid.adapter != null && stickers.adapter != null);
        // The toast count is taken as a baseline, so later waits count only the failures caused
        // below.
        int toasts = ShadowToast.shownToastCount();
        // The grid and the sticker list have already loaded their first pages from the normal
        // content, so only their next pages, and a new preview, hit this server.
        HttpServer stand = standIn(path -> null);
        try {
            // Page 2 fails, first with an error status, then with no server; so does the preview.
            frames(50);
            toBottom(grid.scrollView);
            toBottom(stickers.scrollView);
            start(ThumbBackgroundActivity.class, null);
            // Three failures give three toasts: page 2 of the grid, page 2 of the stickers, and
            // the preview's first load.
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
            assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
            // A failed load must also dismiss and clear the shared progress dialog.
            assertNull(CustomProgressbar.progressDialog);
            // With the server stopped, the same two pages fail again as connection errors, and
            // each adds one toast, to five in all.
            stand.stop(0);
            toBottom(grid.scrollView);
            toBottom(stickers.scrollView);
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 5);
        } finally {
            // The finally block puts the normal content back even when an assertion fails, so
            // later tests see working pages.
            serveContent(stand);
        }
        // The failed page is the one asked for next.
        toBottom(grid.scrollView);
        toBottom(stickers.scrollView);
        // The grid reaches 40, which is its second page and not a third, so a failed page is not
        // counted as loaded.
        waitFor(() -> grid.adapter.getItemCount() == 40 && stickers.adapter.getItemCount() == 30);
    }

    @Test
    public void editorSetsTheOpacityAndAddsEditsAndDeletesAText() throws Exception {
        ThumbnailMakerActivity editor = start(ThumbnailMakerActivity.class, new Intent().putExtra("bg", "/thumbnail/bg/002.png"));
        waitFor(() -> editor.backgroundImageView.getDrawable() instanceof BitmapDrawable);
        // The centre pixel of the shown background must be the colour of the file named in the bg
        // extra.
        assertEquals(colourOf("/thumbnail/bg/002.png"), centreOf(editor.backgroundImageView));
        tap(editor, "Opacity");
        assertEquals(View.VISIBLE, editor.bgOpacitySeekBar.getVisibility());
        editor.bgOpacitySeekBar.setProgress(100);
        // A seek bar progress of 100 gives an image alpha of exactly 100, so the progress is
        // applied directly on the 0 to 255 alpha scale.
        assertEquals(100, editor.backgroundImageView.getImageAlpha());

        addText(editor, "Hello");
        TextStickerView text = editor.selectedTextView;
        // The new text becomes the selected text and sits in the sticker container; opening the
        // text tools hides the opacity bar.
        assertSame(editor.stickerContainer, text.getParent());
        assertEquals("Hello", text.getText());
        assertEquals(View.VISIBLE, editor.userTextLayout.getVisibility());
        assertEquals(View.GONE, editor.bgOpacitySeekBar.getVisibility());

        // A double tap opens the dialog on the text, and Done replaces it.
        for (int i = 0; i < 2; i++) {
            finger(text.textView, MotionEvent.ACTION_DOWN, 100, 100);
            frames(20);
            finger(text.textView, MotionEvent.ACTION_UP, 100, 100);
            frames(100);
        }
        assertEquals("Hello", editor.textInputDialog.editText.getText().toString());
        editor.textInputDialog.editText.setText("Bye");
        // Done is looked up inside the dialog's window, because the dialog is not part of the
        // activity's view tree.
        tap(editor.textInputDialog.dialog.getWindow().getDecorView(), "Done");
        assertEquals("Bye", text.getText());
        // After the edit the text stays selected, so its close button is shown, and a tap on it
        // removes the view from its parent.
        assertEquals(View.VISIBLE, text.closeButton.getVisibility());

        text.closeButton.performClick();
        assertNull(text.getParent());
    }

    @Test
    public void saveWritesTheComposedJpegOnceThenOpensTheSaveScreenWithTheSnapshot() throws Exception {
        grantStorage();
        ThumbnailMakerActivity editor = start(ThumbnailMakerActivity.class, new Intent().putExtra("bg", "/thumbnail/bg/003.png"));
        waitFor(() -> editor.backgroundImageView.getDrawable() instanceof BitmapDrawable);
        tap(editor, "Sticker");
        // A result code of -1 is Activity.RESULT_OK, which hands the editor a sticker path as the
        // sticker picker would.
        shadowOf(editor).receiveResult(next(editor), -1,
                new Intent().putExtra("sticker", "/thumbnail/sticker/001.png"));
        addText(editor, "Hi");
        TextStickerView text = editor.selectedTextView;
        frames(50);

        // A file in place of the folder fails the write: told so, the mark back, and no dialog.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), editor.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        tap(editor, "Save");
        // On failure the smart watermark shows again, the attached one stays hidden, and no
        // progress dialog is left open.
        assertEquals("Something Wrong! Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.smartWatermarkView.getVisibility());
        assertEquals(View.INVISIBLE, editor.attachedWatermarkView.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(folder.delete());

        tap(editor, "Save");
        // During the save, the close button and the text tools are hidden, so that they are not
        // drawn into the image.
        assertEquals(View.INVISIBLE, text.closeButton.getVisibility());
        assertEquals(View.GONE, editor.userTextLayout.getVisibility());
        // Exactly one file is written, named by digits with a .jpg ending.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1280, jpeg.getWidth());
        assertEquals(720, jpeg.getHeight());
        // The share of pixels with each colour checks the composition: the background fills more
        // than 20%, the sticker more than 2%, and the red default text more than 0.2%.
        assertTrue(share(jpeg, colourOf("/thumbnail/bg/003.png")) > 0.2);
        assertTrue(share(jpeg, colourOf("/thumbnail/sticker/001.png")) > 0.02);
        assertTrue(share(jpeg, Color.RED) > 0.002);
        // Once the save is done, the smart watermark is visible again.
        assertEquals(View.VISIBLE, editor.smartWatermarkView.getVisibility());

        // A second Save shows a message and writes no second file.
        tap(editor, "Save");
        assertEquals("Already Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.listFiles().length);

        // After a delay and an ad, the editor opens the save screen.
        frames(3000);
        passAd();
        Intent next = next(editor);
        assertEquals(ThumbnailSaveActivity.class.getName(), next.getComponent().getClassName());
        ThumbnailSaveActivity screen = start(ThumbnailSaveActivity.class, next);
        // The preview's size matches the sticker container on screen, while the file on disk is
        // 1280 by 720.
        Bitmap snapshot = ((BitmapDrawable) screen.previewImage.getDrawable()).getBitmap();
        assertEquals(editor.stickerContainer.getWidth(), snapshot.getWidth());
        assertEquals(editor.stickerContainer.getHeight(), snapshot.getHeight());
    }

    @Test
    public void saveScreenHintsPerAppAndLeadsHomeToFramesStoriesAndTheStore() {
        // The save screen is started without an image, so every share button behind the storage
        // check should report that nothing is saved yet.
        ThumbnailSaveActivity screen = start(ThumbnailSaveActivity.class, null);
        screen.whatsappButton.performClick();
        // Without storage permission the tap shows no toast and asks for the permission instead.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions.length > 0);

        grantStorage();
        install("com.whatsapp");
        screen.whatsappButton.performClick();
        // With storage granted and WhatsApp installed, the missing image gives the message below.
        assertEquals("Please Save Thumbnail First!", ShadowToast.getTextOfLatestToast());
        ImageView[] others = {screen.instagramButton, screen.facebookButton, screen.twitterButton, screen.tinderButton,
                screen.linkedinButton, screen.telegramButton, screen.messengerButton};
        String[] names = {"Instagram", "Facebook", "Twitter", "Tinder", "LinkedIn", "Telegram", "Messanger"};
        // None of the other apps is installed, so each button reports its own name followed by Not
        // Installed!.
        for (int i = 0; i < others.length; i++) {
            others[i].performClick();
            assertEquals(names[i] + " Not Installed!", ShadowToast.getTextOfLatestToast());
        }
        screen.moreButton.performClick();
        assertEquals("Please Save Thumbnail First!", ShadowToast.getTextOfLatestToast());

        tap(screen, "Rate App");
        // Rate App opens the store page of this package through a market URI.
        assertEquals("market://details?id=com.teltezo", next(screen).getDataString());
        String[] buttons = {"Home", "Story Highlight", "Profile Frame"};
        Class<?>[] screens = {MainActivity.class, StoryHighLightActivity.class, FramesActivity.class};
        // Each of the three buttons passes an ad, then opens its screen, and after the loop the
        // save screen is finishing.
        for (int i = 0; i < buttons.length; i++) {
            tap(screen, buttons[i]);
            passAd();
            assertEquals(screens[i].getName(), next(screen).getComponent().getClassName());
        }
        assertTrue(screen.isFinishing());
    }
}
