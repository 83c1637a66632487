/*
 * Handles a tap on a logo background cell. With a network connection it either returns the chosen
 * background to a picker host or opens the logo maker with it. Offline, it only shows a toast.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teltezo.Activity.LogoMakerActivity;
import com.teltezo.Activity.LogoMoreBackgroundActivity;

import app.ads.ui.ActivityCallableRunner;

public class LogoBgClickListener implements View.OnClickListener {

    public final LogoBgAdapter adapter;

    /**
     * Adapter position taken at bind time; it indexes adapter.items when the cell is tapped.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        Intent i;
        // The network check guards both branches, so an offline tap in edit mode also gets only
        // the toast.
        if (ActivityCallableRunner.isNetworkAvailable(adapter.context)) {
            if (adapter.action.equals("edit")) {
                i = new Intent();
                i.putExtra("bg", adapter.items.get(position).getBackground());
                Context context = adapter.context;
                // Only a LogoMoreBackgroundActivity host receives the "bg" result with RESULT_OK
                // and closes. Other hosts ignore the tap in edit mode.
                if (context instanceof LogoMoreBackgroundActivity) {
                    ((LogoMoreBackgroundActivity) context).setResult(Activity.RESULT_OK, i);
                    ((LogoMoreBackgroundActivity) adapter.context).finish();
                    return;
                }
                return;
            }
            // Any action other than "edit" starts the maker screen from the adapter's context and
            // passes the background path as "bg".
            i = new Intent(adapter.context, LogoMakerActivity.class);
            i.putExtra("bg", adapter.items.get(position).getBackground());
            adapter.context.startActivity(i);
            return;
        }
        Toast.makeText(adapter.context, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    public LogoBgClickListener(LogoBgAdapter logoBgAdapter, int position) {
        this.adapter = logoBgAdapter;
        this.position = position;
    }
}
