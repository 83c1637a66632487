/*
 * Shows the device's image buckets as tabs of a ViewPager. Each page is a GalleryFragment for one
 * bucket. onCreateView scans all MediaStore images once and keeps the first row seen for each
 * distinct bucket id. For each new bucket it runs a second query over that bucket's images. The
 * resulting buckets list is what the inner pager adapter pages through, so it must be filled
 * before the adapter is set.
 */
package app.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltezo.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryPickerFragment extends Fragment {

    /**
     * Holds one entry per distinct bucket id, in the order the id first appears in the cursor.
     * Page position i maps to buckets.get(i).
     */
    public ArrayList<BucketItem> buckets;

    public GalleryPickerFragment() {
    }

    public TextView titleView;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        titleView = rootView.findViewById(R.id.txtTitle);

        tabLayout = rootView.findViewById(R.id.galleryTab);

        viewPager = rootView.findViewById(R.id.galleryViewPager);
        titleView.setText("Gallery");

        // No selection and no sort order is given, so every external image is returned in the
        // provider's default order, and bucket order follows it.
        Cursor bucketsCursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, null);

        buckets = new ArrayList<>();
        // This list of ids already added is used to skip later rows of the same bucket. contains
        // scans it linearly for each row.
        ArrayList<String> bucketIds = new ArrayList<>();
        if (bucketsCursor != null) {
            while (bucketsCursor.moveToNext()) {
                BucketItem bucket = new BucketItem();
                    /*
                    Gets id of Bucket from the cursor.
                     */
                bucket.bucketId = bucketsCursor.getString(bucketsCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    /*
                    If a buckedId is already present in list, next steps are skipped
                     */
                if (bucketIds.contains(bucket.bucketId))
                    continue;
                    /*
                    Gets name of Bucket from the cursor.
                     */
                bucket.bucketName = bucketsCursor.getString(bucketsCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String imageUrlForBucket = bucketsCursor.getString(bucketsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                String imagePath = bucketsCursor.getString(bucketsCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String folderPath = new File(imagePath).getAbsoluteFile().getParent();

                String imageLocation = bucketsCursor.getString(bucketsCursor.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketIdArg = bucket.bucketId + "";

                ArrayList<String> bucketImagePaths = new ArrayList<String>();
                // This per-bucket query collects the bucket's image paths and logs each one with
                // its bucket name. It runs once per distinct bucket, not once per row.
                Cursor cursor = getContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, MediaStore.Images.Media.BUCKET_ID + " = ?",
                        new String[]{bucketIdArg}, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    do {
                        String data = cursor.getString(columnIndex);
                        Log.e("data", data + "==" + cursor.getString(nameColumnIndex));
                        bucketImagePaths.add(data);

                    } while (cursor.moveToNext());

                }
                cursor.close();

                // The id is recorded only after the bucket is added, so the first row of each
                // bucket is the one kept.
                this.buckets.add(bucket);
                bucketIds.add(bucket.bucketId);
            }

            bucketsCursor.close();

            // The pager is only set up when the bucket query returned a cursor. It uses the child
            // fragment manager so that the pages belong to this fragment.
            PickerPagerAdapter pagerAdapter = new PickerPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // One page on each side of the current one stays created. Others are destroyed and
            // rebuilt through getItem.
            viewPager.setOffscreenPageLimit(1);
        }

        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);

        for (int i = 0, count = tabStrip.getChildCount(); i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0, innerCount = viewGroup.getChildCount(); j < innerCount; j++) {
                viewGroup.getChildAt(j);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class PickerPagerAdapter extends FragmentStatePagerAdapter {

        public PickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page lists one bucket, whose id GalleryFragment reads under "number".
            GalleryFragment fragment = new GalleryFragment();
            Bundle arguments = new Bundle();
            arguments.putString("number", buckets.get(position).bucketId);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per distinct bucket, so zero buckets gives an empty pager with no tabs.
            return buckets.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the bucket display name from the first row seen for that bucket.
            return buckets.get(position).bucketName;
        }
    }
}
