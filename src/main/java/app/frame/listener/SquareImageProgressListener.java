package app.frame.listener;

import com.teltezo.Activity.SquareImageActivity;

/**
 * Progress values are ignored, and the activity argument is not stored.
 */
public class SquareImageProgressListener implements c.e.a.e_2 {
    public SquareImageProgressListener(SquareImageActivity activity) {

    }

    @Override
    public void a(int i) {

    }
}
