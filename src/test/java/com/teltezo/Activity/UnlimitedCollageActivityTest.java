package com.teltezo.Activity;

import static com.teltezo.Activity.EJobs.idle;
import static com.teltezo.Activity.EJobs.png;
import static com.teltezo.Activity.EJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.ui.ActivityCallableRunner;

import com.google.android.material.tabs.TabLayout;
import com.teltezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.GalleryProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class UnlimitedCollageActivityTest {

    @Test
    public void lockedTileThenCellsFromGalleryTabsSavedEditedAndShared() throws Exception {
        // Frames run only as the clock advances: the editor's watermark turns for ever.
        ShadowChoreographer.setPaused(true);
        GalleryProvider gallery = EJobs.galleryWithStorage();
        // A first run: the home screen fetches the ad config, and the editor opens on banner 1.
        ActivityCallableRunner.configFetched = false;
        EditPhotoActivity.bannerStep = 1;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_collage).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        gallery.add(png(new File(dcim, "Camera/red.png"), 40, 40, Color.RED));
        gallery.add(png(new File(dcim, "Camera/green.png"), 40, 40, Color.GREEN));
        gallery.add(png(new File(dcim, "Trips/blue.png"), 40, 40, Color.BLUE));

        UnlimitedCollageActivity collage = Robolectric.buildActivity(UnlimitedCollageActivity.class).setup().get();
        idle(100);
        TabLayout tabs = collage.findViewById(R.id.galleryTab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Camera", tabs.getTabAt(0).getText().toString());
        assertEquals("Trips", tabs.getTabAt(1).getText().toString());
        RecyclerView camera = collage.findViewById(R.id.gallery_image_recyclerview);
        assertEquals(2, camera.getAdapter().getItemCount());
        camera.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThumb).performClick();
        camera.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgThumb).performClick();
        assertEquals(2, collage.collage.getChildCount());
        collage.collage.getChildAt(0).performLongClick();
        assertEquals(View.GONE, collage.collage.getChildAt(0).getVisibility());
        // The cell left fills the whole square.
        idle(100);
        assertEquals(collage.collage.getWidth(), collage.collage.getChildAt(1).getWidth());
        assertEquals(collage.collage.getHeight(), collage.collage.getChildAt(1).getHeight());

        collage.findViewById(R.id.btn_save).performClick();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Smart Photo Cut/Unlimited PhotoGrid").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_Grid\\.jpg"));
        assertEquals(collage.collage.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        idle(2000);
        Intent edit = shadowOf(collage).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(saved[0].getPath(), edit.getStringExtra("photoUri"));

        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, edit).setup().get();
        idle(100);
        // The banner takes its own strip and leaves the collage and its tools on the screen.
        View banner = editor.findViewById(R.id.banner_adView);
        assertTrue(banner.getHeight() > 0);
        assertTrue(editor.findViewById(R.id.seek_black).getGlobalVisibleRect(new Rect()));
        tap(editor.getWindow().getDecorView(), "Save");
        idle(1500);
        Intent done = shadowOf(editor).getNextStartedActivity();
        assertEquals(UltdSavedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(saved[0].getPath(), done.getStringExtra("photoUri"));

        UltdSavedActivity savedScreen = Robolectric.buildActivity(UltdSavedActivity.class, done).setup().get();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        savedScreen.findViewById(R.id.btn_whatsapp).performClick();
        Intent share = shadowOf(savedScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.teltezo.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
        savedScreen.findViewById(R.id.btn_gotohome).performClick();
        idle(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(savedScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
