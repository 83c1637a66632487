/*
 * Passes each touch on the attached view to the HorizontalListView's gesture detector and returns
 * its result, so the detector alone decides whether the event is consumed.
 */
package app.frame;

import android.view.MotionEvent;
import android.view.View;

import com.teltezo.HorizontalListView;

public class HorizontalListTouchListener implements View.OnTouchListener  {
    public final HorizontalListView listView;

    public HorizontalListTouchListener(HorizontalListView listView) {
        this.listView = listView;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return listView.gestureDetector.onTouchEvent(motionEvent);
    }
}
