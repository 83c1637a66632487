/*
 * Follows the panorama feature from its home tile through the storage permission, the gallery pick
 * and the uCrop screen with its ratio list, then on to the result screen that writes, lists and
 * shares numbered square slices. home holds the screen under test, and pick() is the shared step.
 * It taps the tile, answers the pick with a URI and returns the crop request that followed, or
 * null when none did. The failure tests cover a permanently denied permission, a picked file
 * deleted before use and a file uCrop cannot decode, judged by which screen starts and which toast
 * shows.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.teltezo.R;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import standin.GalleryProvider;

/** The panorama split from its home tile: permission, pick, crop, result screen, and the ways it fails. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPanoramaTest extends TestBase {

    /**
     * Set by each test before pick() reads it.
     */
    private MainActivity home;

    /** Taps the tile and answers the pick with this picture; returns the crop request. */
    private IntentForResult pick(Uri picture) {
        home.findViewById(R.id.tv_panorama).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Null when the pick led to no crop request.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void pickedPictureCroppedToFourToOneIsSavedAsFourNumberedSlicesAndOneIsShared() throws Exception {
        // Files added to this gallery come back as URIs to answer the pick with.
        GalleryProvider gallery = galleryWithStorage();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four colours across 1200 x 400; the slice checks below expect them left to right.
        File wide = png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "wide.png"),
                1200, 400, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        IntentForResult crop = pick(gallery.add(wide));
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // 69 is uCrop's crop request code.
        assertEquals(69, crop.requestCode);
        ArrayList<AspectRatio> ratios = crop.intent.getParcelableArrayListExtra(UCropActivity.EXTRA_ASPECT_RATIO_OPTIONS);
        // Nine choices titled 2 to 10, with 3:1 selected first.
        assertEquals(9, ratios.size());
        int selected = crop.intent.getIntExtra(UCropActivity.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, -1);
        assertEquals(3f, ratios.get(selected).getAspectRatioX() / ratios.get(selected).getAspectRatioY(), 0f);
        assertEquals("2", ratios.get(0).getAspectRatioTitle());
        assertEquals("10", ratios.get(8).getAspectRatioTitle());

        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // At 4:1 the 1200 px width keeps a 300 px height, so four 300 x 300 slices follow.
        tap(cropScreen, "4");
        tap(cropScreen, "Crop");
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent answer = shadowOf(cropScreen).getResultIntent();
        assertEquals(3, answer.getIntExtra(UCropActivity.EXTRA_PREFIX + "ColumnCount", -1));
        // The crop answer goes back to home, which starts the result screen for the chosen rows.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, answer);
        Intent result = next(home);
        assertEquals(PanoramaResultActivity.class.getName(), result.getComponent().getClassName());
        // row_count carries the chosen 4.
        assertEquals(4, result.getIntExtra("row_count", 0));

        PanoramaResultActivity slices = Robolectric.buildActivity(PanoramaResultActivity.class, result).setup().get();
        // Frames let the slices be written and the grid laid out before reading.
        frames(100);
        File folder = new File(Environment.getExternalStorageDirectory(), "Smart Photo Cut/Panorama");
        assertEquals(4, folder.listFiles().length);
        GridView grid = slices.findViewById(R.id.gv_panorama);
        for (int n = 0; n < 4; n++) {
            File slice = new File(slices.slicePaths.get(n));
            assertEquals(folder, slice.getParentFile());
            Bitmap bitmap = BitmapFactory.decodeFile(slice.getPath());
            assertEquals(300, bitmap.getWidth());
            assertEquals(300, bitmap.getHeight());
            // Slice n holds colour band n; (150, 150) is its centre, and assertNear allows for
            // encoding shifts.
            assertNear(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}[n], bitmap.getPixel(150, 150));
            // Labels count from 1.
            assertEquals(String.valueOf(n + 1), ((TextView) grid.getChildAt(n).findViewById(R.id.tv_slice_number)).getText());
        }
        // Tapping slice 2's number starts a chooser wrapping the Instagram share of that file.
        grid.getChildAt(1).findViewById(R.id.tv_slice_number).performClick();
        Intent share = next(slices).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        assertProvided(share, new File(slices.slicePaths.get(1)).getName());
    }

    @Test
    public void startedFromOneOrTwoTheHomeScreenOpens() {
        for (int from = 1; from <= 2; from++) {
            // With from set to 1 or 2, the home screen must not close itself.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", from);
            home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void permanentlyDeniedStorageOpensTheSettingsDialogInsteadOfThePicker() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without storage permission, the tile requests both storage permissions first.
        home.findViewById(R.id.tv_panorama).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Denied with "don't ask again": no rationale is due any more.
        home.onRequestPermissionsResult(55, storage, new int[]{-1, -1});
        // The denial opens the settings dialog holder rather than the picker.
        Intent settings = next(home);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // Drain every remaining start; none may be a picker.
        for (Intent earlier; (earlier = next(home)) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, earlier.getAction());
        }
    }

    @Test
    public void aPickedFileThatIsGoneAndAnUnreadableCropEachGiveTheirToast() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File gone = png(new File(dcim, "gone.png"), 30, 10, Color.RED);
        Uri goneUri = gallery.add(gone);
        // The gallery keeps the URI even though the file is gone.
        assertTrue(gone.delete());
        assertNull(pick(goneUri));
        // Matched exactly as the app spells it.
        assertEquals("Image doesn't  exit", ShadowToast.getTextOfLatestToast());

        File broken = new File(dcim, "broken.png");
        // Text bytes under a .png name, which uCrop cannot decode.
        Files.write(broken.toPath(), "not an image".getBytes());
        IntentForResult crop = pick(gallery.add(broken));
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop screen ends with RESULT_ERROR and its Throwable in EXTRA_ERROR.
        assertEquals(UCropActivity.RESULT_ERROR, shadowOf(cropScreen).getResultCode());
        Throwable error = (Throwable) shadowOf(cropScreen).getResultIntent().getSerializableExtra(UCropActivity.EXTRA_ERROR);
        shadowOf(home).receiveResult(crop.intent, UCropActivity.RESULT_ERROR, shadowOf(cropScreen).getResultIntent());
        // Home's toast shows that Throwable's message.
        assertEquals(error.getMessage(), ShadowToast.getTextOfLatestToast());
        // The crop screen is the last one started: no result screen follows.
        assertEquals(UCropActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
