package com.teltezo.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.frame.listener.StoryHighLightSubCategoryCallback;

import com.google.gson.Gson;
import com.teltezo.Story.CustomProgressbar;
import com.teltezo.Story.SubCategoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class StoryHighlightTest extends MakerTestBase {

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The bytes behind a shared Uri, read as the receiving app would. */
    static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void chipsMoreCoverShareAndSave() throws Exception {
        StoryHighLightActivity home = Robolectric.buildActivity(StoryHighLightActivity.class).setup().get();
        waitUntil(() -> home.subCategoryGrid.getAdapter() != null && home.categoryList.getChildCount() == 3);
        assertEquals("Travel", home.categoryText.getText().toString());
        assertEquals(6, home.subCategoryGrid.getAdapter().getCount());

        home.categoryList.getChildAt(1).performClick();
        waitUntil(() -> home.subCategories.get(0).getCoverImagePath().startsWith("/story/cover/2/"));
        assertEquals("Food", home.categoryText.getText().toString());
        assertEquals(6, home.subCategoryGrid.getAdapter().getCount());

        home.moreText.performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("2", more.getStringExtra("cat_id"));
        StorySubCategoryActivity all = Robolectric.buildActivity(StorySubCategoryActivity.class, more).setup().get();
        waitUntil(() -> all.subCategoryGrid.getAdapter() != null);
        assertEquals(8, all.subCategoryGrid.getAdapter().getCount()); // every cover of category 2

        all.subCategoryGrid.performItemClick(null, 7, 7);
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals("/story/cover/2/08.png", open.getStringExtra("image"));

        grantStorage();
        StoryImageDownloadActivity cover = Robolectric.buildActivity(StoryImageDownloadActivity.class, open).setup().get();
        cover.shareText.performClick();
        waitUntil(() -> shadowOf(cover).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(cover).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.teltezo.provider", shared.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(shared)));

        cover.saveText.performClick();
        waitUntil(() -> shadowOf(cover).peekNextStartedActivity() != null);
        Intent saved = shadowOf(cover).getNextStartedActivity();
        assertEquals(StoryHighlightSavedActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("storyHighlight"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Smart Photo Cut/Story Highlight"), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        assertNotNull(BitmapFactory.decodeFile(file.getPath(), jpeg));
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void fewerThanSixCoversAndAnEmptyAnswer() throws Exception {
        StoryHighLightActivity home = Robolectric.buildActivity(StoryHighLightActivity.class).setup().get();
        waitUntil(() -> home.subCategoryGrid.getAdapter() != null);
        StoryHighLightSubCategoryCallback callback = new StoryHighLightSubCategoryCallback(home);

        SubCategoryData two = new Gson().fromJson("{\"SubCategory\":[{\"cover_image\":\"/a.png\"},{\"cover_image\":\"/b.png\"}]}", SubCategoryData.class);
        callback.onResponse(null, Response.success(two));
        assertEquals(2, home.subCategoryGrid.getAdapter().getCount());

        CustomProgressbar.showProgressBar(home, false);
        callback.onResponse(null, Response.error(500, ResponseBody.create(MediaType.get("text/plain"), "")));
        assertNull(CustomProgressbar.progressDialog);
        assertEquals(2, home.subCategoryGrid.getAdapter().getCount());
    }

    @Test
    public void savedScreenSharesToInstalledAppsRatesAndGoesHome() throws Exception {
        grantStorage();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Smart Photo Cut/Story Highlight");
        dir.mkdirs();
        File file = new File(dir, "1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoryHighlightSavedActivity.class)
                .putExtra("storyHighlight", file.getAbsolutePath());
        StoryHighlightSavedActivity saved = Robolectric.buildActivity(StoryHighlightSavedActivity.class, start).setup().get();

        tap(saved, "Instagram");
        Intent share = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(Files.readAllBytes(file.toPath()), read(uri));

        tap(saved, "WhatsApp");
        assertEquals("Whatsapp Not Installed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saved).getNextStartedActivity());

        tap(saved, "More");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(saved).getNextStartedActivity().getAction());

        tap(saved, "Rate");
        assertEquals(Uri.parse("market://details?id=com.teltezo"), shadowOf(saved).getNextStartedActivity().getData());

        tap(saved, "Home");
        waitUntil(() -> shadowOf(saved).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }
}
