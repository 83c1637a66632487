/*
 * Shows saved grid images from one folder under the public Pictures directory as square
 * thumbnails, three per row. getView reuses cells through a ViewHolder kept as the view tag and
 * sizes each image from a stored width or the screen width. It loads the file with Glide and
 * labels the cell with a countdown number. Tapping that number shares the same file through a
 * FileProvider content URI, limited to one target app package.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.teltezo.R;

import java.io.File;
import java.util.ArrayList;

public class InstaGridAdapter extends BaseAdapter {

    public Context context;

    /**
     * File names, not full paths; getView and the share handler each put the grid folder in front
     * of them. The list is kept as given, so the caller's later changes reach getCount and
     * getView.
     */
    public ArrayList<String> imagePaths;

    public LayoutInflater inflater;

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell is inflated and given a ViewHolder tag; a recycled cell reads the tag
        // back, so the findViewById lookups run once per cell.
        if (convertView == null) {
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_instagrid, parent, false);

            RelativeLayout root = (RelativeLayout) convertView;
            ImageView image = root.findViewById(R.id.iv_cut);
            TextView countText = root.findViewById(R.id.tv_count);

            holder = new ViewHolder(root, image, countText);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The stored width defaults to the screen width when absent, so three cells fill a row.
        int width = this.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("width", this.context.getResources().getDisplayMetrics().widthPixels);

        // Three thumbnails per row
        holder.image.getLayoutParams().width = width/3;
        // Height equals width, which keeps cells square; integer division means a width of 1080
        // gives 360 by 360.
        holder.image.getLayoutParams().height = width/3;

        File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + "/Smart Photo Cut/Insta Grid");
        // The load path is the grid folder plus the file name at this position.
        Glide.with(this.context).load(dir.getAbsolutePath() + "/" + imagePaths.get(position)).into(holder.image);

        // Numbers count down from the list size: with 5 names, position 0 shows 5 and position 4
        // shows 1.
        holder.countText.setText(String.valueOf(imagePaths.size() - position));

        // A new listener is set on every bind, so a recycled cell always shares the file at its
        // current position; only the number label reacts to taps, not the image.
        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is exposed as a content URI under the provider authority. That
                // authority must match a provider declared for the app that covers this folder, or
                // getUriForFile throws IllegalArgumentException.
                Uri myUri = FileProvider.getUriForFile(context,"com.teltezo.provider",new File(dir.getAbsolutePath()  + "/" + imagePaths.get(position)));
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // setPackage limits the send to one app package; if that app is missing, no
                // activity can take the share.
                shareIntent.setPackage("com.instagram.android");
                shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        // holder.root is the same view as convertView, so this returns the new or reused cell.
        return holder.root;
    }

    /**
     * Holds a cell's root and child views so recycled cells skip the view lookups.
     */
    public static class ViewHolder {

        public final RelativeLayout root;

        public final ImageView image;

        public final TextView countText;

        public ViewHolder(RelativeLayout root, ImageView image, TextView countText) {
            this.root = root;
            this.image = image;
            this.countText = countText;
        }
    }

    public InstaGridAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

}
