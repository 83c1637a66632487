/*
 * Lists the images of one MediaStore bucket, newest first, in a four-column thumbnail grid.
 * onCreateView reads the bucket id from the arguments and queries its images. It keeps only paths
 * whose file still exists, then calls setUpAdapter to attach a ThumbnailAdapter. Column width is a
 * quarter of the current screen width, applied on creation and again on each configuration change.
 * The adapter is kept in a static field, so all instances share whichever adapter was built last.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltezo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GalleryFragment extends Fragment {

    /**
     * Filled in cursor order from last row to first, which puts the most recently added image at
     * index 0.
     */
    public ArrayList<ImageItem> images;
    public RecyclerView recyclerView;
    public String bucketId;
    /**
     * Static, so it is null until some instance runs setUpAdapter, and afterwards it points at the
     * adapter of the most recently set up fragment.
     */
    public static ThumbnailAdapter adapter;

    public GalleryFragment() {
    }

    /**
     * The width is split into quarters whatever the orientation, one per grid column, so a 1080 px
     * wide screen gives 270 px thumbnails.
     */
    public final void applyOrientationLayout(int currentOrientation) {
        WindowManager w = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        if (adapter != null) {
            // The null check lets this run before any adapter exists. Only the static adapter
            // receives the new width.
            adapter.thumbWidth = metrics.widthPixels / 4;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_fragment, container, false);
        // The key "number" holds the bucket id that the pager adapter puts in the arguments.
        bucketId = getArguments().getString("number");
        recyclerView = rootView.findViewById(R.id.gallery_image_recyclerview);


        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows are sorted by DATE_ADDED ascending, and the loop starts from the last row to
        // reverse that order.
        Cursor imagecursor = requireActivity().getContentResolver().query(images,
                ColorFilterPresets.projectionColumns, MediaStore.Images.Media.BUCKET_ID + " =?", new String[]{bucketId}, MediaStore.Images.Media.DATE_ADDED);
        this.images = new ArrayList<>(imagecursor.getCount());
        if (imagecursor.moveToLast()) {
            do {

                long id = imagecursor.getLong(imagecursor
                        .getColumnIndex(ColorFilterPresets.projectionColumns[0]));

                final String name = imagecursor.getString(imagecursor
                        .getColumnIndex(ColorFilterPresets.projectionColumns[1]));

                final String fullPath = imagecursor.getString(imagecursor
                        .getColumnIndex(ColorFilterPresets.projectionColumns[2]));

                String date = imagecursor.getString(imagecursor
                        .getColumnIndex(ColorFilterPresets.projectionColumns[3]));

                Date dateModify = new Date(new File(fullPath).lastModified());
                try {
                    File file = new File(fullPath);
                    try {
                        // Rows whose file is gone from disk are skipped, so the list can be
                        // shorter than the cursor count.
                        if (file.exists()) {
                            ImageItem galleryBoxItem = new ImageItem();
                            galleryBoxItem.path = fullPath;
                            this.images.add(galleryBoxItem);
                        }
                    } catch (Exception e) {
                        Log.e("Exception : ", e.toString());
                        if (!imagecursor.moveToPrevious()) {
                            imagecursor.close();
                            setUpAdapter();
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception : ", e.toString());
                    if (imagecursor.moveToPrevious()) {
                        imagecursor.close();
                        setUpAdapter();
                    }
                }
            } while (imagecursor.moveToPrevious());
            imagecursor.close();
        } else {
            imagecursor.close();
        }
        setUpAdapter();
        return rootView;
    }

    public final void setUpAdapter() {
        // A new adapter replaces the static one each time. It is created before
        // applyOrientationLayout so that thumbWidth is set on this adapter and not the old one.
        adapter = new ThumbnailAdapter(requireActivity(), images);
        recyclerView.setHasFixedSize(true);
        applyOrientationLayout(getResources().getConfiguration().orientation);
        // This 4-column grid replaces the one just set by applyOrientationLayout, which also has 4
        // columns; a configuration change sets that one again.
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the quarter width from the display's new width, for example after rotation.
        applyOrientationLayout(newConfig.orientation);
    }
}
