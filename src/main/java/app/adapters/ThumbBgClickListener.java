/*
 * Handles a tap on a thumbnail background cell. With a network connection it either returns the
 * chosen background to a picker host or opens the thumbnail maker with it. Offline, it only shows
 * a toast.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teltezo.Activity.ThumbMoreBackgroundActivity;
import com.teltezo.Activity.ThumbnailMakerActivity;

import app.ads.ui.ActivityCallableRunner;

public class ThumbBgClickListener implements View.OnClickListener {

    public final ThumbBgAdapter adapter;

    /**
     * Adapter position taken at bind time; it indexes adapter.backgrounds when the cell is tapped.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        Intent i;
        // The network check guards both branches, so an offline tap in edit mode also gets only
        // the toast.
        if (ActivityCallableRunner.isNetworkAvailable(this.adapter.context)) {
            if (this.adapter.action.equals("edit")) {
                i = new Intent();
                i.putExtra("bg", this.adapter.backgrounds.get(this.position).getBackground());
                Context context = this.adapter.context;
                // Only a ThumbMoreBackgroundActivity host receives the "bg" result with RESULT_OK
                // and closes. Other hosts ignore the tap in edit mode.
                if (context instanceof ThumbMoreBackgroundActivity) {
                    ((ThumbMoreBackgroundActivity) context).setResult(Activity.RESULT_OK, i);
                    ((ThumbMoreBackgroundActivity) this.adapter.context).finish();
                    return;
                }
                return;
            }
            // Any action other than "edit" starts the maker screen from the adapter's context and
            // passes the background path as "bg".
            i = new Intent(this.adapter.context, ThumbnailMakerActivity.class);
            i.putExtra("bg", this.adapter.backgrounds.get(this.position).getBackground());
            this.adapter.context.startActivity(i);
            return;
        }
        Toast.makeText(this.adapter.context, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    public ThumbBgClickListener(ThumbBgAdapter thumbBgAdapter, int position) {
        this.adapter = thumbBgAdapter;
        this.position = position;
    }
}
