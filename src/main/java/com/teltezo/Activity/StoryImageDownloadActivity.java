/*
 * Shows one story image fetched from a fixed host plus the path in the "image" extra, and lets the
 * user save or share it. The save and share buttons both check WRITE_EXTERNAL_STORAGE, set
 * shareAfterSave, build the full URL and start an ImageDownloadTask. The task shows a progress bar
 * and downloads and decodes the bitmap in the background. Then, on the main thread, it writes a
 * timestamped JPEG into a Pictures subfolder and asks the media scanner to index it. Afterwards it
 * either opens a share chooser with a FileProvider Uri or hands the file to
 * StoryHighlightOpenCallable through showInterstitialThenRun, as shareAfterSave decides when the
 * task finishes.
 */
package com.teltezo.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ads.ui.ActivityCallableRunner;
import app.frame.listener.StoryHighlightOpenCallable;

import com.bumptech.glide.Glide;
import com.teltezo.R;
import com.teltezo.Story.CustomProgressbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StoryImageDownloadActivity extends ActivityCallableRunner {

    public ImageView imageView;
    /**
     * Path relative to the fixed host, taken from the "image" extra; if the extra is absent the
     * value is null, and string concatenation then appends the text null to the host.
     */
    public String imagePath;
    public TextView saveText;
    public TextView shareText;
    /**
     * Assigned together with the local url in both click handlers; the task itself uses only the
     * URL given to execute.
     */
    public URL imageUrl;
    /**
     * Read in onPostExecute rather than captured per task, so the most recent button press decides
     * the branch of any task that finishes later.
     */
    public boolean shareAfterSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_downloadnew);

        try {
            Intent intent = getIntent();
            imagePath = intent.getStringExtra("image");
        }catch (Exception e) {
            e.printStackTrace();
        }

        imageView = findViewById(R.id.iv_image);
        saveText = findViewById(R.id.txt_save);
        shareText = findViewById(R.id.txt_share);


        // Skips the Glide request once the activity is finishing, since Glide binds it to this
        // activity's lifecycle.
        if(!isFinishing()) {
            // The placeholder shows until the remote image loads; the download later rebuilds the
            // same host-plus-path string.
            Glide.with(this).load("http://images.example/public" + imagePath).placeholder(R.drawable.bg_photo).into(imageView);
        }

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission is denied, this press only requests it with code 101 and
                // shows a toast; no download starts from this press.
                if (ContextCompat.checkSelfPermission(StoryImageDownloadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(StoryImageDownloadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    Toast.makeText(StoryImageDownloadActivity.this, "Give the Permission ", Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared before execute so the task takes the save-then-open branch in
                    // onPostExecute.
                    shareAfterSave = false;
                    URL url = null;
                    try {
                        url = imageUrl = new URL("http://images.example/public" + imagePath);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // Each press starts a new task, so repeated presses can run several downloads
                    // and save several files.
                    new ImageDownloadTask().execute(url);


                }
            }
        });


        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(StoryImageDownloadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(StoryImageDownloadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    Toast.makeText(StoryImageDownloadActivity.this, "Give the Permission ", Toast.LENGTH_SHORT).show();
                } else {
                    // Set before execute so the task takes the save-then-share branch.
                    shareAfterSave = true;
                    URL url = null;
                    try {
                        url = imageUrl = new URL("http://images.example/public" + imagePath);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    new ImageDownloadTask().execute(url);


                }
            }
        });
    }
    // Downloads the story image, saves it under Pictures and then shares or opens it.
    public class ImageDownloadTask extends AsyncTask<URL,Void,Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CustomProgressbar.showProgressBar(StoryImageDownloadActivity.this, false, "Downloading Image...");
        }

        @Override
        public Bitmap doInBackground(URL... urls) {

            Bitmap bitmap = null;

            try {
                // Runs off the main thread. Only IOException is caught; when the download fails,
                // bitmap stays null. The stream and connection are closed once decoded.
                HttpURLConnection connection = (HttpURLConnection) urls[0].openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                bufferedInputStream.close();
                connection.disconnect();
            }catch (IOException e){
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            // The download failed or did not return an image.
            if (bitmap == null) {
                // Only the progress bar is hidden; no file is written and the user gets no
                // message.
                CustomProgressbar.hideProgressBar();
                return;
            }

            if(shareAfterSave) {
                File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File folder = new File(picturesDir.getAbsolutePath()+"/Smart Photo Cut/Story Highlight/");
                Log.e("dir", "onClick: "+folder );
                // mkdirs returns false when the folder already exists; its result is not checked,
                // and a real failure shows up next as FileNotFoundException from the stream.
                folder.mkdirs();
                // Named by the current time in milliseconds, so two saves collide only when made
                // within the same millisecond.
                File imageFile = new File(folder, System.currentTimeMillis() + ".jpg");
                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(imageFile);
                    // Quality 100 is the top of the JPEG 0 to 100 range.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.flush();
                    ostream.close();
                    Toast.makeText(StoryImageDownloadActivity.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                    // The scan broadcast takes a plain file Uri, unlike the content Uri used for
                    // sharing.
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanFileIntent.setData(Uri.fromFile(imageFile));
                    sendBroadcast(scanFileIntent);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // A content Uri from the app's FileProvider, readable by the chosen app.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StoryImageDownloadActivity.this, "com.teltezo.provider", imageFile));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share via"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else{
                File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File folder = new File(picturesDir.getAbsolutePath()+"/Smart Photo Cut/Story Highlight/");
                Log.e("dir", "onClick: "+folder );
                folder.mkdirs();
                File imageFile = new File(folder, System.currentTimeMillis() + ".jpg");
                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.flush();
                    ostream.close();
                    Toast.makeText(StoryImageDownloadActivity.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanFileIntent.setData(Uri.fromFile(imageFile));
                    sendBroadcast(scanFileIntent);

                    // The saved file goes to StoryHighlightOpenCallable rather than to a chooser,
                    // and this step is reached only after the write succeeded.
                    showInterstitialThenRun(StoryImageDownloadActivity.this, new StoryHighlightOpenCallable(StoryImageDownloadActivity.this, imageFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after either branch, including after a caught write error, so the progress
            // bar from onPreExecute is hidden on those paths as well.
            CustomProgressbar.hideProgressBar();
        }
    }


}
