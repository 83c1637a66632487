/*
 * Lets the user pick a gallery photo, shows it under a frame preview chosen from a horizontal
 * list, and saves the combined layout as a JPEG. onCreate wires the views, queues an asynchronous
 * frame fetch whose callback is handed this activity, and sets click listeners for choosing a
 * frame, picking a photo and saving. onActivityResult decodes the picked image, scales it to fit
 * the display and puts it in photoContainer; saving is refused until that has set selectedBitmap.
 * Saving renders mainLayout into the shared static capturedBitmap, writes it under the public
 * Pictures folder, notifies the media scanner, then passes the file path and name to
 * FrameSaveActivity through showInterstitialThenRun.
 */
package com.teltezo.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapters.FrameGridAdapter;
import app.frame.FrameItem;
import app.ads.ui.ActivityCallableRunner;
import app.frame.listener.FrameMainFetchCallback;
import app.frame.view.FramedPhotoView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.teltezo.HorizontalListView;
import com.teltezo.R;
import com.teltezo.Story.API;
import com.teltezo.Story.CustomProgressbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class FrameMainActivity extends ActivityCallableRunner {

    /**
     * Set on each save to the timestamp plus "_Frame.jpg" and sent to FrameSaveActivity as the
     * "phototemp" extra.
     */
    public String savedFileName = "";
    /**
     * Taken from the launching intent's "pos" extra, and 0 when that extra is absent.
     */
    public int framePosition;
    public HorizontalListView frameListView;
    public CircleImageView previewImage;
    public FrameGridAdapter frameAdapter;
    /**
     * Stays null until a gallery pick returns; the save listener checks it before doing anything.
     */
    public Bitmap selectedBitmap = null;
    public TextView saveButton;
    public View framedPhotoView;
    public FrameLayout photoContainer, mainLayout;
    /**
     * Positions clicked in frameListView index into this list when the preview is loaded.
     */
    public List<FrameItem> frames = new ArrayList<>();

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's current size. The
     * view must already be laid out, because createBitmap throws when the width or height is 0.
     */
    public static Bitmap captureView(FrameMainActivity activity, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The position must be valid in frames. The animation plays even when the image load is
     * skipped.
     */
    public static void loadFrameAndAnimate(FrameMainActivity activity, int position) {
        // Refreshes the list before the preview changes.
        activity.frameAdapter.notifyDataSetChanged();
        // The load is skipped once the activity is finishing, so no request is tied to an activity
        // that is closing.
        if (!activity.isFinishing()) {
            // The URL is a fixed base with the chosen item's frame image path appended.
            Glide.with(activity).load("http://media-host.example/public" + activity.frames.get(position).getFrameImg()).into(activity.previewImage);
        }
        // The rotate-in runs on previewImage over 700 ms.
        YoYo.with(Techniques.RotateIn).duration(700).playOn(activity.previewImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the gallery pick started in onCreate.
        if (resultCode == RESULT_OK && requestCode == 1) {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(intent.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.selectedBitmap = BitmapFactory.decodeStream(inputStream);
            // The display's pixel size is the bound the picked image is scaled down to fit.
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            int width = defaultDisplay.getWidth();
            int height = defaultDisplay.getHeight();
            try {
                // Portrait images are bounded by height first and landscape ones by width first,
                // and each step keeps the aspect ratio using integer division. Example on a
                // 1080x1920 display with a 3000x4000 pick: the height step gives 3000*1920/4000 =
                // 1440 wide by 1920 high, then the width step gives 1080 wide by 1920*1080/1440 =
                // 1440 high, so the result is 1080x1440.
                if (this.selectedBitmap.getHeight() > this.selectedBitmap.getWidth()) {
                    if (this.selectedBitmap.getHeight() > height) {
                        // Width is scaled by the same factor as the height, which drops to the
                        // display height.
                        this.selectedBitmap = Bitmap.createScaledBitmap(this.selectedBitmap, (this.selectedBitmap.getWidth() * height) / this.selectedBitmap.getHeight(), height, false);
                    }
                    if (this.selectedBitmap.getWidth() > width) {
                        this.selectedBitmap = Bitmap.createScaledBitmap(this.selectedBitmap, width, (this.selectedBitmap.getHeight() * width) / this.selectedBitmap.getWidth(), false);
                    }
                } else {
                    // Example on a 1080x1920 display with a 4000x3000 pick: the width step gives
                    // 1080 by 3000*1080/4000 = 810, and the height step is then skipped.
                    if (this.selectedBitmap.getWidth() > width) {
                        this.selectedBitmap = Bitmap.createScaledBitmap(this.selectedBitmap, width, (this.selectedBitmap.getHeight() * width) / this.selectedBitmap.getWidth(), false);
                    }
                    if (this.selectedBitmap.getHeight() > height) {
                        this.selectedBitmap = Bitmap.createScaledBitmap(this.selectedBitmap, (this.selectedBitmap.getWidth() * height) / this.selectedBitmap.getHeight(), height, false);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Removes the previous photo first, so each new pick replaces it.
            this.photoContainer.removeAllViews();
            this.framedPhotoView = new FramedPhotoView(this, this.selectedBitmap);
            // Centres the photo in the container.
            this.framedPhotoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            this.photoContainer.addView(this.framedPhotoView);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_mainnew);
        this.previewImage = findViewById(R.id.iv_frm);
        this.photoContainer = findViewById(R.id.iv_mainimg);
        this.mainLayout = findViewById(R.id.fl_Main);
        try {
            this.framePosition = getIntent().getIntExtra("pos", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.frameListView = findViewById(R.id.HL_frame);
        CustomProgressbar.showProgressBar(this, false);
        // enqueue returns at once, and FrameMainFetchCallback receives this activity to handle the
        // reply.
        API.apiInterface().getFrames("", "").enqueue(new FrameMainFetchCallback(this));
        this.frameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's position is used as the index into frames.
                FrameMainActivity.loadFrameAndAnimate(FrameMainActivity.this, position);
            }
        });
        findViewById(R.id.iv_Gallary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 matches the check in onActivityResult.
                FrameMainActivity.this.startActivityForResult(intent, 1);
            }
        });
        this.saveButton = findViewById(R.id.txt_save);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FrameMainActivity.this.selectedBitmap != null) {


                    // Any result other than PERMISSION_DENIED counts as granted.
                    if (ContextCompat.checkSelfPermission(FrameMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {

                        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        File folder = new File(picturesDir.getAbsolutePath() + "/Smart Photo Cut/Profile Frame/");
                        Log.e("dir", "onClick: " + folder);
                        // mkdirs also creates "Smart Photo Cut" when it does not exist yet. The
                        // result is ignored, and a folder that cannot be made surfaces as
                        // FileNotFoundException below.
                        folder.mkdirs();
                        // The name holds the day, month, year, hour, minute and second. Two saves
                        // in the same second therefore get the same name, and FileOutputStream
                        // overwrites the first file.
                        final String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
                        final String incompleteFileName = "_Frame.jpg";
                        savedFileName = timeStamp + incompleteFileName;
                        final File imageFile = new File(folder, savedFileName);

                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                            // The snapshot includes both the frame preview and the photo. It is
                            // stored in the base class's static capturedBitmap, which
                            // FrameSaveActivity reads.
                            capturedBitmap = captureView(FrameMainActivity.this, mainLayout);
                            // Quality 100 is the highest JPEG quality setting.
                            capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                            fileOutputStream.flush();
                            fileOutputStream.close();
                            Toast.makeText(FrameMainActivity.this, "Image Saved", Toast.LENGTH_SHORT).show();
                            // The scan broadcast makes the new file show up in gallery apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(imageFile));
                            sendBroadcast(intent);

                            // The callable starts FrameSaveActivity with the file path and name,
                            // then finishes this activity.
                            showInterstitialThenRun(FrameMainActivity.this, new Callable() {
                                @Override
                                public Object call() {
                                    Intent intent = new Intent(FrameMainActivity.this, FrameSaveActivity.class);
                                    intent.putExtra("profileFrame", imageFile.getAbsolutePath());
                                    intent.putExtra("phototemp", savedFileName);
                                    startActivity(intent);
                                    finish();
                                    return null;
                                }
                            });
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(FrameMainActivity.this, "Something Went Wrong..", Toast.LENGTH_SHORT).show();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            Toast.makeText(FrameMainActivity.this, "Something Went Wrong..", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // This branch only asks for the permission, with request code 101; nothing
                        // is saved until save is tapped again.
                        ActivityCompat.requestPermissions(FrameMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);

                        Toast.makeText(FrameMainActivity.this, "Give the Permission ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FrameMainActivity.this, "Select Image First", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


}
