/*
 * Shows the framed image made by FrameMainActivity and offers sharing it, rating the app and
 * returning home. The image is the static capturedBitmap inherited from ActivityCallableRunner, or
 * it is decoded from the "profileFrame" path when that is null. Most share handlers first check
 * storage permission, then check that the target package is installed, then write capturedBitmap
 * to a new JPEG with saveBitmapToUri and pass its Uri to shareToPackage. insta instead shares the
 * file FrameMainActivity saved, found by photoName, through a FileProvider. more skips both
 * checks.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.ads.ui.ActivityCallableRunner;

import com.teltezo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class FrameSaveActivity extends ActivityCallableRunner {
    public ImageView previewView;
    /**
     * Holds the saved file's name from the "phototemp" extra. Only insta uses it, to rebuild the
     * file path.
     */
    public String photoName = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_savenew);

        previewView = findViewById(R.id.iv_preview);

        // capturedBitmap is set by FrameMainActivity just before this activity starts. When it is
        // gone (the process was restarted), it is read back from the file that activity saved.
        if (capturedBitmap == null) {
            capturedBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("profileFrame"));
        }
        // The same bitmap stays in capturedBitmap, and every later share writes it out again.
        previewView.setImageBitmap(capturedBitmap);
        photoName = getIntent().getStringExtra("phototemp");
    }

    /**
     * Takes a View so the layout can bind it as a click handler; the share methods below have the
     * same signature for the same reason.
     */
    public void GoToHome(View view) {
        showInterstitialThenRun(this, new Callable() {
            @Override
            public Object call() {
                openActivity(FrameSaveActivity.this, MainActivity.class);
                return null;
            }
        });
    }

    /**
     * Each share handler below follows these steps with its own package name and message, except
     * insta and more.
     */
    public void facebook(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            // Starts true, and only a NameNotFoundException from the lookup sets it to false.
            boolean isAppInstalled = true;
            try {
                // Only whether the call throws matters.
                packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                // Every tap writes a fresh file, so repeated shares leave one new JPEG each time.
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "com.facebook.katana");
            } else {
                showMessage("Facebook Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void mesenger(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "com.facebook.orca");
            } else {
                showMessage("Messanger Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void twitter(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "com.twitter.android");
            } else {
                showMessage("Twitter Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void linkedin(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.linkedin.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "com.linkedin.android");
            } else {
                showMessage("LinkedIn Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Unlike the other handlers, this shares the file already saved by FrameMainActivity instead
     * of writing a new one.
     */
    public void insta(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                // Create the new Intent using the 'Send' action.
                File photoImage = new File(frameDirectory.getAbsolutePath() + "/" + photoName);
                // The authority must match a FileProvider declared for this app whose paths cover
                // this folder; otherwise getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this, "com.teltezo.provider", photoImage);
                Intent share = new Intent(Intent.ACTION_SEND);

                // Set the MIME type
                share.setType("image/*");

                // Target Instagram and attach the URI.
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_STREAM, uri);

                // The intent is wrapped in a chooser even though a single package is set.
                startActivity(Intent.createChooser(share, "Share Image"));
            } else {
                showMessage("Instagram Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void whatsapp(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "com.whatsapp");
            } else {
                showMessage("Whatsapp Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void telegram(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "org.telegram.messenger");
            } else {
                showMessage("Telegram Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void tinder(View view) {
        if (hasStoragePermission()) {
            PackageManager packageManager = getPackageManager();
            boolean isAppInstalled = true;
            try {
                packageManager.getPackageInfo("com.tinder", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException unused) {
                isAppInstalled = false;
            }
            if (isAppInstalled) {
                shareUri = saveBitmapToUri();
                shareToPackage(shareUri, "", "com.tinder");
            } else {
                showMessage("Tinder Not Installed!");
            }
        } else {
            requestStoragePermission();
        }
    }

    public void more(View view) {
        // No permission or installed-app check is made here; any app that accepts the share can be
        // chosen.
        shareUri = saveBitmapToUri();
        shareToOthers(shareUri, "");
    }

    public void rateApp(View view) {
        openRatingPage();
    }
    /**
     * The same folder path that FrameMainActivity and saveBitmapToUri write to.
     */
    public final File frameDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Profile Frame");
    /**
     * Holds the Uri from the most recent saveBitmapToUri call.
     */
    public Uri shareUri;

    /**
     * Writes capturedBitmap as a quality-100 JPEG named after the current time in milliseconds,
     * and returns a Uri for it. I/O errors are only logged, and the Uri is returned either way.
     * The local frameDirectory names the same folder as the field.
     */
    public Uri saveBitmapToUri() {

        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File frameDirectory = new File(picturesDir.getAbsolutePath() + "/Smart Photo Cut/Profile Frame/");
        // Creates the folder and its parents, and the result is ignored.
        frameDirectory.mkdirs();

        // Two calls in the same millisecond would give the same name, and the second write
        // overwrites the first.
        final File photoImage = new File(frameDirectory, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(photoImage);
            ActivityCallableRunner.capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Parsing a plain path gives a Uri with no scheme, whose path is the file's absolute path.
        return Uri.parse(String.valueOf(photoImage));
    }
}
