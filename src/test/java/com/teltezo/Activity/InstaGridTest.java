package com.teltezo.Activity;

import static com.teltezo.Activity.StoryHighlightTest.read;
import static com.teltezo.Activity.StoryHighlightTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


@RunWith(RobolectricTestRunner.class)
public class InstaGridTest extends MakerTestBase {

    /** Where the tiles go (each test has its own storage). */
    private static File dir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Smart Photo Cut/Insta Grid");
    }

    /** Colour of cell i (row-major, three a row) of the test photo. */
    private static int cell(int i) {
        return Color.rgb((i % 3) * 120, (i / 3) * 80, 100);
    }

    /** A photo of 3 x rows cells, each in its own colour. */
    private static Bitmap photo(int rows) {
        Bitmap b = Bitmap.createBitmap(300, 100 * rows, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, cell(y / 100 * 3 + x / 100));
            }
        }
        return b;
    }

    private static void assertColor(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d < 24);
    }

    /**
     * The n tiles of one save: square, 600 px for 3 tiles and 800 px else, and numbered in posting
     * order: photo_n is the top-left cell, photo_1 the bottom-right.
     */
    private static void assertTiles(String stamp, int n) {
        int size = n == 3 ? 600 : 800;
        for (int k = 1; k <= n; k++) {
            Bitmap tile = BitmapFactory.decodeFile(new File(dir(), stamp + "photo_" + k + ".jpg").getPath());
            assertEquals(size, tile.getWidth());
            assertEquals(size, tile.getHeight());
            assertColor(cell(n - k), tile.getPixel(size / 2, size / 2));
        }
    }

    /** Taps Save and answers the saved screen's intent. */
    private static Intent save(InstaGridActivity grid) throws InterruptedException {
        tap(grid, "Save");
        waitUntil(() -> shadowOf(grid).peekNextStartedActivity() != null);
        Intent saved = shadowOf(grid).getNextStartedActivity();
        assertEquals(instaSavedActivity.class.getName(), saved.getComponent().getClassName());
        assertTrue(grid.isFinishing());
        return saved;
    }

    @Test
    public void pickSizeFrameRewardAndSave() throws Exception {
        grantStorage();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo(2).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InstaGridActivity grid = Robolectric.buildActivity(InstaGridActivity.class).setup().get();

        tap(grid, "Select Photo");
        Intent pick = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> grid.frameImage.getDrawable() != null);

        grid.crop6Button.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null);
        Dialog frames = ShadowDialog.getLatestDialog();
        GridView list = frames.findViewById(R.id.gridview);
        assertEquals(4, list.getAdapter().getCount()); // the server's 3 X 2 frames

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView previewFrame = preview.findViewById(R.id.preview_frame);
        waitUntil(() -> previewFrame.getDrawable() != null);
        preview.findViewById(R.id.dialog_cancle).performClick();
        assertTrue(frames.isShowing());

        list.performItemClick(null, 1, 1);
        assertEquals("Frame Applied", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> grid.colorFrame.getDrawable() != null);
        frames.findViewById(R.id.dialog_close).performClick();

        grid.smartWatermark.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        passAd();
        assertEquals(View.GONE, grid.smartWatermark.getVisibility());

        waitUntil(() -> grid.captureLayout.getHeight() == grid.frameImage.getLayoutParams().height);
        Intent saved = save(grid);
        assertEquals("6", saved.getStringExtra("photocount"));
        String stamp = saved.getStringExtra("photoinsta");
        assertTiles(stamp, 6);
        // The frame lies over the photo in the tiles: the top-left corner is its border, not the photo.
        Bitmap first = BitmapFactory.decodeFile(new File(dir(), stamp + "photo_6.jpg").getPath());
        assertNotEquals(cell(0), first.getPixel(10, 10));
    }

    @Test
    public void everySizeCutsAndNumbersItsTilesAndANewVisitStartsAtThreeByThree() throws Exception {
        grantStorage();
        int[][] visits = {{12, R.id.img_crop_12}, {9, 0}, {6, R.id.img_crop_6}, {3, R.id.img_crop_3}};
        for (int[] visit : visits) {
            InstaGridActivity grid = Robolectric.buildActivity(InstaGridActivity.class).setup().get();
            if (visit[1] != 0) {
                grid.findViewById(visit[1]).performClick();
            }
            grid.frameImage.setImageBitmap(photo(visit[0] / 3));
            waitUntil(() -> grid.captureLayout.getHeight() == grid.frameImage.getLayoutParams().height);
            Intent saved = save(grid);
            assertEquals(String.valueOf(visit[0]), saved.getStringExtra("photocount"));
            assertTiles(saved.getStringExtra("photoinsta"), visit[0]);
        }
    }

    @Test
    public void savedScreenListsTilesInPostingOrderAndSharesToInstagram() throws Exception {
        grantStorage();
        dir().mkdirs();
        for (int k = 1; k <= 3; k++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir(), "stampphoto_" + k + ".jpg"))) {
                Bitmap.createBitmap(10 * k, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), instaSavedActivity.class)
                .putExtra("photoinsta", "stamp").putExtra("photocount", "3");
        instaSavedActivity saved = Robolectric.buildActivity(instaSavedActivity.class, start).setup().get();

        assertEquals(3, saved.photoGrid.getAdapter().getCount());
        waitUntil(() -> saved.photoGrid.getChildCount() == 3);
        View first = saved.photoGrid.getChildAt(0);
        assertEquals(saved.getResources().getDisplayMetrics().widthPixels / 3, first.findViewById(R.id.iv_cut).getLayoutParams().width);
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_count)).getText().toString());
        first.findViewById(R.id.tv_count).performClick();
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(Files.readAllBytes(new File(dir(), "stampphoto_3.jpg").toPath()), read(uri));

        tap(saved, "Rate");
        assertEquals(Uri.parse("market://details?id=com.teltezo"), shadowOf(saved).getNextStartedActivity().getData());
        tap(saved, "Home");
        waitUntil(() -> shadowOf(saved).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }
}
