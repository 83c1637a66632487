/*
 * Handles a tap on a frame row. With a network connection it opens FrameMainActivity and passes
 * the row position as the "pos" extra; offline, it shows a short toast instead. The adapter's
 * context serves the check, the intent and the toast.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ads.ui.ActivityCallableRunner;
import com.teltezo.Activity.FrameMainActivity;

public class FrameClickListener implements View.OnClickListener {
    public final FrameRecyclerAdapter adapter;
    public final int position;

    public FrameClickListener(FrameRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (ActivityCallableRunner.isNetworkAvailable(this.adapter.context)) {
            Intent intent = new Intent(this.adapter.context, FrameMainActivity.class);
            intent.putExtra("pos", this.position);
            this.adapter.context.startActivity(intent);
            // Returning here skips the offline toast below.
            return;
        }
        Toast.makeText(this.adapter.context, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }
}
