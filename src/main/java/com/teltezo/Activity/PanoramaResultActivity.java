/*
 * Loads the image named by the "result_uri" extra and, in onCreate, cuts it into "row_count"
 * vertical strips. The strips are written as JPEGs to a panorama folder on external storage, and
 * their paths are collected in slicePaths. Saving must finish before the adapter is set, because
 * the grid's count is the size of slicePaths. If saving throws, the grid shows only the slices
 * written before the failure. Each cell shows its slice with its number, and tapping the number
 * sends that slice through a share intent.
 */
package com.teltezo.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.ads.ui.ActivityCallableRunner;

import com.bumptech.glide.Glide;
import com.teltezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Result of the panorama tool: the cropped image ("result_uri") is cut into "row_count" equal
 * slices, left to right, saved in the folder MainActivity.createFolder prepares and shown
 * numbered in that order. Tapping a number shares that slice to Instagram.
 */
public class PanoramaResultActivity extends ActivityCallableRunner {

    /**
     * Filled by the id gv_panorama in onCreate; the adapter is attached only after the slices are
     * saved.
     */
    public GridView sliceGrid;
    /** The saved slices, leftmost first. */
    public ArrayList<String> slicePaths = new ArrayList<>();

    /**
     * Opens MainActivity only when showInterstitialThenRun calls the callable, which yields null
     * because it only triggers navigation.
     */
    public void GoToHome(View view) {
        showInterstitialThenRun(this, () -> {
            this.openActivity(PanoramaResultActivity.this, MainActivity.class);
            return null;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama_result);
        sliceGrid = findViewById(R.id.gv_panorama);

        Intent i = getIntent();
        try {
            // The extra is parsed as a URI and its path is read directly, so it must be a file
            // URI. A missing row_count gives one slice, the whole image.
            saveSlices(BitmapFactory.decodeFile(Uri.parse(i.getStringExtra("result_uri")).getPath()),
                    i.getIntExtra("row_count", 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        sliceGrid.setAdapter(new SliceAdapter());
    }

    /** Cuts the image into count slices of equal width and saves each one as a JPEG. */
    public void saveSlices(Bitmap panorama, int count) throws IOException {
        // The folder is external storage root / folder_name / folder_panorama; mkdirs also creates
        // any missing parent folder.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator
                + getString(R.string.folder_name) + File.separator + getString(R.string.folder_panorama));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // One timestamp prefix per run, so the slices of a batch share a name and differ only by
        // their 1-based number, as in <prefix>_Panorama_2.jpg.
        String prefix = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US).format(new Date());
        for (int n = 0; n < count; n++) {
            // Multiplying before dividing keeps the strips adjacent with no gap. For example,
            // width 1000 and count 3 give bounds 0, 333, 666 and 1000, so the widths are 333, 333
            // and 334, and the last strip ends exactly at the right edge.
            int left = n * panorama.getWidth() / count;
            int right = (n + 1) * panorama.getWidth() / count;
            Bitmap slice = Bitmap.createBitmap(panorama, left, 0, right - left, panorama.getHeight());
            File file = new File(folder, prefix + "_Panorama_" + (n + 1) + ".jpg");
            FileOutputStream outputStream = new FileOutputStream(file);
            // Quality 100 gives the least JPEG loss.
            slice.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            slicePaths.add(file.getAbsolutePath());
        }
        // All files are scanned in one call after writing, so the gallery lists them. Null MIME
        // types let the scanner infer the type from the .jpg extension.
        MediaScannerConnection.scanFile(this, slicePaths.toArray(new String[0]), null, null);
    }

    /** One cell per slice: the image and its number, 1 for the leftmost. */
    public class SliceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return slicePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return slicePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PanoramaResultActivity.this)
                        .inflate(R.layout.item_panorama_slice, parent, false);
            }
            ImageView image = convertView.findViewById(R.id.iv_slice);
            TextView number = convertView.findViewById(R.id.tv_slice_number);
            // Each cell is a square one third of the screen width. The inflated view's own layout
            // params are changed in place.
            int side = getResources().getDisplayMetrics().widthPixels / 3;
            image.getLayoutParams().width = side;
            image.getLayoutParams().height = side;
            Glide.with(PanoramaResultActivity.this).load(slicePaths.get(position)).into(image);
            // Numbers are 1-based, in the same left-to-right order as the saved slices.
            number.setText(String.valueOf(position + 1));
            number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shared as the insta grid pieces are: a FileProvider URI, to Instagram.
                    Uri sliceUri = FileProvider.getUriForFile(PanoramaResultActivity.this,
                            "com.teltezo.provider", new File(slicePaths.get(position)));
                    // getUriForFile throws unless the authority names a FileProvider whose
                    // configured paths cover the panorama folder. setPackage limits the chooser to
                    // that one app.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, sliceUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            });
            return convertView;
        }
    }
}
