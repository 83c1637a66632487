/*
 * Drives the story highlight screens against the content server that TestBase starts. It walks the
 * home chips and grid, the full cover list, the cover screen's share and save, and the saved
 * screen's buttons, passing each started Intent on with next. The third test swaps in the server
 * returned by standIn and must restore the content server in its finally. Background loads are
 * awaited with waitFor, which advances real time and the paused main looper together.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.teltezo.Story.CustomProgressbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


@RunWith(RobolectricTestRunner.class)
public class StoryHighlightTest extends TestBase {

    @Test
    public void chipsMoreCoverShareAndSave() throws Exception {
        StoryHighLightActivity home = Robolectric.buildActivity(StoryHighLightActivity.class).setup().get();
        // The chips and grid fill from network answers on other threads, so they are polled rather
        // than read straight after setup.
        waitFor(() -> home.subCategoryGrid.getAdapter() != null && home.categoryList.getChildCount() == 3);
        assertEquals("Travel", home.categoryText.getText().toString());
        // The home grid shows 6 cells even for a category with more covers; the more screen below
        // shows all 8 of category 2.
        assertEquals(6, home.subCategoryGrid.getAdapter().getCount());

        home.categoryList.getChildAt(1).performClick();
        // The grid adapter is already set from category 1, so the wait checks the first cover's
        // path instead of the adapter.
        waitFor(() -> home.subCategories.get(0).getCoverImagePath().startsWith("/story/cover/2/"));
        assertEquals("Food", home.categoryText.getText().toString());
        assertEquals(6, home.subCategoryGrid.getAdapter().getCount());

        home.moreText.performClick();
        // next pops the started Intent, so each Intent can be read only once.
        Intent more = next(home);
        assertEquals("2", more.getStringExtra("cat_id"));
        StorySubCategoryActivity all = Robolectric.buildActivity(StorySubCategoryActivity.class, more).setup().get();
        waitFor(() -> all.subCategoryGrid.getAdapter() != null);
        assertEquals(8, all.subCategoryGrid.getAdapter().getCount()); // every cover of category 2

        // Position 7 is the eighth cover, whose file is named 08.png.
        all.subCategoryGrid.performItemClick(null, 7, 7);
        Intent open = next(all);
        assertEquals("/story/cover/2/08.png", open.getStringExtra("image"));

        // Storage is granted before setup because saving writes into the public Pictures folder.
        grantStorage();
        StoryImageDownloadActivity cover = Robolectric.buildActivity(StoryImageDownloadActivity.class, open).setup().get();
        cover.shareText.performClick();
        // Sharing starts its chooser only after async work, hence the wait.
        waitFor(() -> shadowOf(cover).peekNextStartedActivity() != null);
        Intent chooser = next(cover);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND Intent under EXTRA_INTENT, and its stream must be a provider
        // Uri that the app's resolver can open and decode.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.teltezo.provider", shared.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(shared)));

        cover.saveText.performClick();
        waitFor(() -> shadowOf(cover).peekNextStartedActivity() != null);
        Intent saved = next(cover);
        assertEquals(StoryHighlightSavedActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("storyHighlight"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Smart Photo Cut/Story Highlight"), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeFile(file.getPath(), jpeg));
        // The cover is saved as JPEG, whatever format the server sent, and the screen then
        // finishes.
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void savedScreenSharesToInstalledAppsRatesAndGoesHome() throws Exception {
        grantStorage();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Smart Photo Cut/Story Highlight");
        // A 20×20 PNG written under a .jpg name is enough, since the saved screen only takes the
        // path.
        File file = write(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), new File(dir, "1.jpg"));
        // Only Instagram is installed, so the Instagram button sends to it and WhatsApp takes the
        // not-installed branch.
        install("com.instagram.android");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoryHighlightSavedActivity.class)
                .putExtra("storyHighlight", file.getAbsolutePath());
        StoryHighlightSavedActivity saved = Robolectric.buildActivity(StoryHighlightSavedActivity.class, start).setup().get();

        tap(saved, "Instagram");
        Intent share = next(saved);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared bytes equal the file's bytes, so the file goes out as is, not re-encoded.
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(uri));

        tap(saved, "WhatsApp");
        assertEquals("Whatsapp Not Installed!", ShadowToast.getTextOfLatestToast());
        // next returns null here, so the WhatsApp tap started nothing.
        assertNull(next(saved));

        tap(saved, "More");
        assertEquals(Intent.ACTION_CHOOSER, next(saved).getAction());

        tap(saved, "Rate");
        assertEquals(Uri.parse("market://details?id=com.teltezo"), next(saved).getData());

        tap(saved, "Home");
        // The Home start does not come within the 50 ms of frames that tap runs, so it is awaited.
        waitFor(() -> shadowOf(saved).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(saved).getComponent().getClassName());
    }

    @Test
    public void twoCoversShowTwoCellsAndAnErrorAnswerOnlyEndsTheLoading() throws Exception {
        String chips = "{\"Category\":[{\"cat_id\":\"1\",\"cat_name\":\"Travel\",\"cat_image\":\"/story/category/1.png\"},"
                + "{\"cat_id\":\"2\",\"cat_name\":\"Food\",\"cat_image\":\"/story/category/2.png\"}]}";
        // A one-element array lets the lambda's answer change mid-test. standIn replies with chips
        // on /api/categories and with covers[0] on every other path.
        String[] covers = {"{\"SubCategory\":[{\"cover_image\":\"/story/cover/1/01.png\"},{\"cover_image\":\"/story/cover/1/02.png\"}]}"};
        HttpServer stand = standIn(path -> path.equals("/api/categories") ? chips : covers[0]);
        try {
            StoryHighLightActivity home = start(StoryHighLightActivity.class, null);
            waitFor(() -> home.subCategoryGrid.getAdapter() != null);
            // The extra frames let the grid lay out, so the child count shows the two cells.
            frames(50);
            assertEquals(2, home.subCategoryGrid.getChildCount());

            // With null the server answers every cover request with 500 and no body.
            covers[0] = null;
            // The chip's request and, on a new start, the one chained to the categories: the
            // grid stays, the loading goes.
            home.categoryList.getChildAt(1).performClick();
            waitFor(() -> CustomProgressbar.progressDialog == null);
            assertEquals(2, home.subCategoryGrid.getAdapter().getCount());
            StoryHighLightActivity again = start(StoryHighLightActivity.class, null);
            waitFor(() -> again.categoryList.getAdapter() != null && CustomProgressbar.progressDialog == null);
            assertNull(again.subCategoryGrid.getAdapter());
        } finally {
            // standIn stopped the content server, so without this the later tests in the class
            // would have no server.
            serveContent(stand);
        }
    }
}
