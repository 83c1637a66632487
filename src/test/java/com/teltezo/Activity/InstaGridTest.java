/*
 * Checks the Insta Grid flow under Robolectric: a photo of coloured 100 px cells goes in, a grid
 * size and optionally a frame are chosen, Save is tapped, and the JPEG tiles are decoded from the
 * pictures folder. photo() and assertTiles() share the colour rule cell(i), so the colour each
 * tile must show can be predicted. save() returns the saved screen's intent, whose photoinsta
 * prefix and photocount then locate the tiles. The last test starts that saved screen directly
 * over hand-written tiles and checks its list, sharing and buttons.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


@RunWith(RobolectricTestRunner.class)
public class InstaGridTest extends TestBase {

    /** Where the tiles go (each test has its own storage). */
    private static File dir() {
        // The grid tests and the saved-screen test both read tiles from this folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Smart Photo Cut/Insta Grid");
    }

    /** Colour of cell i (row-major, three a row) of the test photo. */
    private static int cell(int i) {
        // Red steps by column and green by row; for up to 12 cells each channel stays at most 240,
        // e.g. cell(4) = rgb(120, 80, 100).
        return Color.rgb((i % 3) * 120, (i / 3) * 80, 100);
    }

    /** A photo of 3 x rows cells, each in its own colour. */
    private static Bitmap photo(int rows) {
        Bitmap b = Bitmap.createBitmap(300, 100 * rows, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < 300; x++) {
                // Integer division picks the cell: pixel (250, 150) is row 1, column 2, so it gets
                // cell(1 * 3 + 2) = cell(5).
                b.setPixel(x, y, cell(y / 100 * 3 + x / 100));
            }
        }
        return b;
    }

    /**
     * The n tiles of one save: square, 600 px for 3 tiles and 800 px else, and numbered in posting
     * order: photo_n is the top-left cell, photo_1 the bottom-right.
     */
    private static void assertTiles(String stamp, int n) {
        // The edge depends on the count only: 3 tiles give 600 px, while 6, 9 and 12 give 800 px.
        int size = n == 3 ? 600 : 800;
        for (int k = 1; k <= n; k++) {
            Bitmap tile = BitmapFactory.decodeFile(new File(dir(), stamp + "photo_" + k + ".jpg").getPath());
            assertEquals(size, tile.getWidth());
            assertEquals(size, tile.getHeight());
            // Tile k shows cell n - k: for n = 6, photo_6 is cell(0) and photo_1 is cell(5); the
            // centre pixel lies far from cell borders, and assertNear absorbs JPEG colour shifts.
            assertNear(cell(n - k), tile.getPixel(size / 2, size / 2));
        }
    }

    /** Taps Save and answers the saved screen's intent. */
    private static Intent save(InstaGridActivity grid) throws InterruptedException {
        tap(grid, "Save");
        // Save completes later, so poll until a start is recorded before taking it.
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        Intent saved = next(grid);
        assertEquals(instaSavedActivity.class.getName(), saved.getComponent().getClassName());
        assertTrue(grid.isFinishing());
        return saved;
    }

    @Test
    public void pickSizeFrameRewardAndSave() throws Exception {
        grantStorage();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        write(photo(2), picked);
        InstaGridActivity grid = Robolectric.buildActivity(InstaGridActivity.class).setup().get();

        tap(grid, "Select Photo");
        Intent pick = next(grid);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answer the pick with the file's URI, then wait for the photo to reach frameImage.
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> grid.frameImage.getDrawable() != null);

        grid.crop6Button.performClick();
        // The frame list loads later, so wait for its grid view before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null);
        Dialog frames = ShadowDialog.getLatestDialog();
        GridView list = frames.findViewById(R.id.gridview);
        assertEquals(4, list.getAdapter().getCount()); // the server's 3 X 2 frames

        // A long press on position 1 previews that frame; cancelling must leave the frame list
        // open.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView previewFrame = preview.findViewById(R.id.preview_frame);
        waitFor(() -> previewFrame.getDrawable() != null);
        preview.findViewById(R.id.dialog_cancle).performClick();
        assertTrue(frames.isShowing());

        // A plain click on the same position applies that frame.
        list.performItemClick(null, 1, 1);
        assertEquals("Frame Applied", ShadowToast.getTextOfLatestToast());
        waitFor(() -> grid.colorFrame.getDrawable() != null);
        frames.findViewById(R.id.dialog_close).performClick();

        removeWatermark(grid.smartWatermark);

        // Wait for the capture area to reach the photo's height, or the tiles would be cut from a
        // smaller layout.
        waitFor(() -> grid.captureLayout.getHeight() == grid.frameImage.getLayoutParams().height);
        Intent saved = save(grid);
        assertEquals("6", saved.getStringExtra("photocount"));
        String stamp = saved.getStringExtra("photoinsta");
        assertTiles(stamp, 6);
        // The frame lies over the photo in the tiles: the top-left corner shows its border, not
        // the photo's dark blue cell(0) as it does without a frame.
        Bitmap first = BitmapFactory.decodeFile(new File(dir(), stamp + "photo_6.jpg").getPath());
        assertNear(served("/instagrid/3x2/02.png").getPixel(0, 0), first.getPixel(10, 10));
    }

    @Test
    public void everySizeCutsAndNumbersItsTilesAndANewVisitStartsAtThreeByThree() throws Exception {
        grantStorage();
        // Each row is {tile count, button}; 0 taps nothing, so the 9-tile visit relies on the
        // default right after a 12-tile visit.
        int[][] visits = {{12, R.id.img_crop_12}, {9, 0}, {3, R.id.img_crop_3}};
        for (int[] visit : visits) {
            InstaGridActivity grid = Robolectric.buildActivity(InstaGridActivity.class).setup().get();
            if (visit[1] != 0) {
                grid.findViewById(visit[1]).performClick();
            }
            // The photo has count / 3 rows, e.g. 12 gives a 300 x 400 photo.
            grid.frameImage.setImageBitmap(photo(visit[0] / 3));
            waitFor(() -> grid.captureLayout.getHeight() == grid.frameImage.getLayoutParams().height);
            Intent saved = save(grid);
            assertEquals(String.valueOf(visit[0]), saved.getStringExtra("photocount"));
            assertTiles(saved.getStringExtra("photoinsta"), visit[0]);
        }
    }

    @Test
    public void aFailedSaveStaysWithAMessageThenSavesInAnotherSizeAndTheFlipEndsWithTheScreen() throws Exception {
        grantStorage();
        // A file where the app's folder belongs: no tile can be written.
        File blocker = write(photo(1), dir().getParentFile());
        ActivityController<InstaGridActivity> screen = Robolectric.buildActivity(InstaGridActivity.class).setup();
        InstaGridActivity grid = screen.get();
        grid.frameImage.setImageBitmap(photo(3));
        waitFor(() -> grid.captureLayout.getHeight() == grid.frameImage.getLayoutParams().height);
        tap(grid, "Save");
        // A failed save starts nothing to poll for, so time is simply let pass.
        frames(3000);
        assertEquals("Something Went Wrong..", ShadowToast.getTextOfLatestToast());
        // The screen stays open with its watermark, ready for another try.
        assertNull(next(grid));
        assertFalse(grid.isFinishing());
        assertEquals(View.VISIBLE, grid.smartWatermark.getVisibility());

        // With the blocking file gone, the folder can be made.
        assertTrue(blocker.delete());
        // Switching to 3 tiles reopens the frame list, which is then closed unused.
        grid.crop3Button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        // One row gives the three cells of the 3-tile grid.
        grid.frameImage.setImageBitmap(photo(1));
        waitFor(() -> grid.captureLayout.getHeight() == grid.frameImage.getLayoutParams().height);
        assertTiles(save(grid).getStringExtra("photoinsta"), 3);

        // Seconds after destroy, the watermark animator must not be running.
        screen.pause().stop().destroy();
        frames(5000);
        assertFalse(grid.watermarkAnimator.isStarted());
    }

    @Test
    public void savedScreenListsTilesInPostingOrderAndSharesToInstagram() throws Exception {
        grantStorage();
        // Widths of 10, 20 and 30 px keep the files distinct; the names carry the stamp prefix
        // given below.
        for (int k = 1; k <= 3; k++) {
            write(Bitmap.createBitmap(10 * k, 10, Bitmap.Config.ARGB_8888), new File(dir(), "stampphoto_" + k + ".jpg"));
        }
        // These are the extras the grid screen would send, so no save is needed.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), instaSavedActivity.class)
                .putExtra("photoinsta", "stamp").putExtra("photocount", "3");
        instaSavedActivity saved = Robolectric.buildActivity(instaSavedActivity.class, start).setup().get();

        assertEquals(3, saved.photoGrid.getAdapter().getCount());
        waitFor(() -> saved.photoGrid.getChildCount() == 3);
        View first = saved.photoGrid.getChildAt(0);
        assertEquals(saved.getResources().getDisplayMetrics().widthPixels / 3, first.findViewById(R.id.iv_cut).getLayoutParams().width);
        // The first cell is numbered 3: tiles are listed in posting order, highest number first.
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_count)).getText().toString());
        first.findViewById(R.id.tv_count).performClick();
        Intent share = next(saved).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared content URI must yield the exact bytes of that first tile.
        assertArrayEquals(Files.readAllBytes(new File(dir(), "stampphoto_3.jpg").toPath()), read(uri));

        tap(saved, "Rate");
        assertEquals(Uri.parse("market://details?id=com.teltezo"), next(saved).getData());
        tap(saved, "Home");
        waitFor(() -> shadowOf(saved).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(saved).getComponent().getClassName());
    }
}
