/*
 * Pages through images given as URI strings, inflating one view per page and setting its image
 * straight from the parsed URI. Each page view is also the pager's key object, which
 * isViewFromObject and destroyItem rely on.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.teltezo.R;

import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerAdapter {

    public Context context;

    public ArrayList<String> images;

    public PreviewPagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Comparing by identity works because instantiateItem returns the page view itself as the
        // key.
        return v == o;
    }

    // POSITION_NONE: pages are recreated whenever the data set changes
    @Override
    public int getItemPosition(Object obj) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_layout, null);
        ImageView imageView = v.findViewById(R.id.imageView);
        // The string is parsed as a URI and opened by the image view itself, without Glide.
        imageView.setImageURI(Uri.parse(this.images.get(position)));
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the view added in instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }
}
