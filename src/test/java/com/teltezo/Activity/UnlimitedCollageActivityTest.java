/*
 * Tests the unlimited collage from the home tile through saving, editing and sharing, and the way
 * a failed save and a second storage grant are handled. The gallery helper supplies images whose
 * folders become tabs, in the order Camera then Trips, and a tap on a thumbnail adds a collage
 * cell. The save writes a JPEG under Pictures, then opens the photo editor, the saved screen and
 * the WhatsApp share, each passing the file path on as the photoUri extra.
 */
package com.teltezo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.gallery.GalleryFragment;
import app.gallery.GalleryPickerFragment;
import standin.GalleryProvider;

@RunWith(RobolectricTestRunner.class)
public class UnlimitedCollageActivityTest extends TestBase {

    @Test
    public void lockedTileThenCellsFromGalleryTabsSavedEditedAndShared() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_collage).performClick();
        frames(100);
        // The collage tile shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(home));

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Images are added after the home check, so the collage screen that starts next finds
        // three: two in Camera and one in Trips.
        gallery.add(png(new File(dcim, "Camera/red.png"), 40, 40, Color.RED));
        gallery.add(png(new File(dcim, "Camera/green.png"), 40, 40, Color.GREEN));
        gallery.add(png(new File(dcim, "Trips/blue.png"), 40, 40, Color.BLUE));

        UnlimitedCollageActivity collage = Robolectric.buildActivity(UnlimitedCollageActivity.class).setup().get();
        frames(100);
        TabLayout tabs = collage.findViewById(R.id.galleryTab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Camera", tabs.getTabAt(0).getText().toString());
        assertEquals("Trips", tabs.getTabAt(1).getText().toString());
        RecyclerView camera = collage.findViewById(R.id.gallery_image_recyclerview);
        assertEquals(2, camera.getAdapter().getItemCount());
        // A tap on each Camera thumbnail adds one cell, for two in all.
        camera.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumb).performClick();
        camera.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgThumb).performClick();
        assertEquals(2, collage.collage.getChildCount());
        // A long press hides the first cell and does not remove it, so there are still two
        // children.
        collage.collage.getChildAt(0).performLongClick();
        assertEquals(View.GONE, collage.collage.getChildAt(0).getVisibility());
        // The cell left fills the whole square.
        frames(100);
        assertEquals(collage.collage.getWidth(), collage.collage.getChildAt(1).getWidth());
        assertEquals(collage.collage.getHeight(), collage.collage.getChildAt(1).getHeight());

        collage.findViewById(R.id.btn_save).performClick();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Smart Photo Cut/Unlimited PhotoGrid").listFiles();
        assertEquals(1, saved.length);
        // The name must be eight digits, an underscore, six digits and _Grid.jpg, and the image
        // keeps the collage's full width.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_Grid\\.jpg"));
        assertEquals(collage.collage.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // After the delay the editor opens with the saved file's path.
        frames(2000);
        Intent edit = next(collage);
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(saved[0].getPath(), edit.getStringExtra("photoUri"));

        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup().get();
        frames(100);
        // The banner takes its own strip and leaves the collage and its tools on the screen.
        View banner = editor.findViewById(R.id.banner_adView);
        // The banner has a height of its own, and the seek bar is still partly on screen, so the
        // ad does not cover the tools.
        assertTrue(banner.getHeight() > 0);
        assertTrue(editor.findViewById(R.id.seek_black).getGlobalVisibleRect(new Rect()));
        tap(editor, "Save");
        frames(1500);
        Intent done = next(editor);
        assertEquals(UltdSavedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(saved[0].getPath(), done.getStringExtra("photoUri"));

        UltdSavedActivity savedScreen = Robolectric.buildActivity(UltdSavedActivity.class, done).setup().get();
        install("com.whatsapp");
        savedScreen.findViewById(R.id.btn_whatsapp).performClick();
        Intent share = next(savedScreen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The share intent must carry the saved file, checked by its name.
        assertProvided(share, saved[0].getName());
        savedScreen.findViewById(R.id.btn_gotohome).performClick();
        frames(1500);
        assertEquals(MainActivity.class.getName(), next(savedScreen).getComponent().getClassName());
    }

    @Test
    public void aFailedSaveStaysWithAMessageAndAPickerPlacedAgainLeavesNoStalePages() throws Exception {
        GalleryProvider gallery = galleryWithStorage();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        gallery.add(png(new File(dcim, "Camera/red.png"), 40, 40, Color.RED));
        gallery.add(png(new File(dcim, "Trips/blue.png"), 40, 40, Color.BLUE));
        // A file where the app's folder belongs: the collage cannot be written.
        png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Smart Photo Cut"), 4, 4, Color.RED);

        UnlimitedCollageActivity collage = Robolectric.buildActivity(UnlimitedCollageActivity.class).setup().get();
        frames(100);
        RecyclerView camera = collage.findViewById(R.id.gallery_image_recyclerview);
        camera.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumb).performClick();
        collage.findViewById(R.id.btn_save).performClick();
        frames(2000);
        assertEquals("Something Went Wrong..", ShadowToast.getTextOfLatestToast());
        // The failed save stays on the collage screen, with a toast and no next screen.
        assertNull(next(collage));

        // Storage granted once more: a new picker takes the old one's place, with its own pages.
        collage.onRequestPermissionsResult(1, new String[0], new int[0]);
        frames(100);
        GalleryPickerFragment picker = (GalleryPickerFragment) collage.getSupportFragmentManager().findFragmentById(R.id.container_gallery);
        // The new picker holds its own two tab pages, one for each folder, and none is left in the
        // activity's own fragment manager.
        assertEquals(2, picker.getChildFragmentManager().getFragments().size());
        for (Fragment kept : collage.getSupportFragmentManager().getFragments()) {
            assertFalse(kept instanceof GalleryFragment);
        }
    }
}
