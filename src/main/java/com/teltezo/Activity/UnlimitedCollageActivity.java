/*
 * Builds a photo grid. A gallery picker fragment fills one container, and a FlexboxLayout collage
 * is sized as a square of screen-width height. The picker is added only once storage permission is
 * held, either in onCreate or in the permission-result callback. saveNext renders the collage's
 * drawing cache to a timestamped JPEG in a public Pictures subfolder and asks the media scanner to
 * index it. After a fixed 2-second progress dialog it opens EditPhotoActivity with the file's path
 * and name.
 */
package com.teltezo.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.ui.ActivityCallableRunner;
import app.gallery.GalleryPickerFragment;
import app.frame.listener.CollageScanListener;

import com.google.android.flexbox.FlexboxLayout;
import com.teltezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UnlimitedCollageActivity extends ActivityCallableRunner {
    /**
     * Display width in pixels, used as the collage height to make it square.
     */
    public int screenWidth;
    public FlexboxLayout collage;
    public File savedFile = null;
    public String savedFileName = "";
    /**
     * Static, so the name is shared by all instances. saveNext sets it, and the delayed runnable
     * reads it later.
     */
    public static String lastPhotoName;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucollage);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;

        // Without permission, the picker is added later by onRequestPermissionsResult once the
        // grant arrives.
        if (hasStoragePermission()) {
            // storage is readable, so the gallery picker can be shown
            GalleryPickerFragment galleryPicker = new GalleryPickerFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container_gallery, galleryPicker);
            ft.commit();
        } else {
            requestStoragePermission();
        }

        collage = findViewById(R.id.flexbox_layout);
        // With a width of 1080 px, a parent spanning the screen gives a 1080 by 1080 collage.
        collage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        collage.getLayoutParams().height = screenWidth;
    }

    public void info(View view) {
        showMessage("=> Long Press to Remove Photo.");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker fragment is placed once storage is granted (it reads the media store), and
        // the first-open flag is cleared after any result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasStoragePermission()) {
            GalleryPickerFragment galleryPicker = new GalleryPickerFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container_gallery, galleryPicker);
            ft.commit();
        }
        // prefsEditor is inherited. The flag is written whether or not permission was granted.
        prefsEditor.putBoolean("isOpenFirstTime", false);
        prefsEditor.apply();
    }

    public void saveNext(View view) {
        if (hasStoragePermission()) {
            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(this);

            // The cache must be enabled before getDrawingCache builds a bitmap. A view of zero
            // size yields null, which makes compress throw into the catch below.
            collage.setDrawingCacheEnabled(true);
            Bitmap bitmap = collage.getDrawingCache();
            try {
                File path = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Unlimited PhotoGrid");
                // mkdirs creates the whole "Smart Photo Cut/Unlimited PhotoGrid" chain on first
                // save.
                if (!path.exists()) {
                    path.mkdirs();
                }

                // Locale.US keeps the digits ASCII. The name is 8 date digits, an underscore and 6
                // time digits, followed by "_Grid.jpg". Two saves within one second share a name,
                // and the second overwrites the first.
                DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US);

                Date date = new Date();
                lastPhotoName = dateFormat.format(date);
                lastPhotoName = lastPhotoName + "_Grid.jpg";
                savedFileName = lastPhotoName;

                savedFile = new File(path.getAbsolutePath() + "/" + lastPhotoName);

                Log.e("path...", "" + savedFile.getAbsolutePath());

                // The stream is closed even when compress throws.
                try (FileOutputStream outputStream = new FileOutputStream(savedFile)) {
                    // Quality 100 is the maximum JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }

                // The scan makes the file visible to media apps. CollageScanListener receives the
                // completion callback.
                MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()},
                        null, new CollageScanListener(this));
                collage.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                // A failed save stays on this screen with a message, and the editor does not open.
                e.printStackTrace();
                showMessage("Something Went Wrong..");
                return;
            }

            // The dialog appears only after the file is written. It just covers the 2000 ms delay
            // before navigation.
            progressDialog.setMessage("Processing Photos");
            progressDialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Intent i = new Intent(UnlimitedCollageActivity.this, EditPhotoActivity.class);
                    // The editor gets the absolute path. Both "photoName" and "phototemp" carry
                    // the same file name. This screen is not finished afterwards.
                    i.putExtra("photoUri", savedFile.getAbsolutePath());
                    i.putExtra("photoName", lastPhotoName);
                    i.putExtra("phototemp", savedFileName);
                    startActivity(i);
                }
            }, 2000);

        } else {
            requestStoragePermission();
        }
    }
}
