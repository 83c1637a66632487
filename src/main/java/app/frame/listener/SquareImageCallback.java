package app.frame.listener;

import com.teltezo.Activity.SquareImageActivity;

/**
 * Declares no methods of its own and only holds the activity.
 */
public class SquareImageCallback implements c.e.a.g.a_2 {
    public final SquareImageActivity activity;

    public SquareImageCallback(SquareImageActivity activity) {
        this.activity = activity;
    }
}
