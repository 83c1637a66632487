package app.frame.listener;

import com.flask.colorpicker.OnColorSelectedListener;
import com.teltezo.Activity.SquareImageActivity;

/**
 * Progress values are ignored, and the activity argument is not stored.
 */
public class SquareImageProgressListener implements OnColorSelectedListener {
    public SquareImageProgressListener(SquareImageActivity activity) {

    }

    @Override
    public void onColorSelected(int i) {

    }
}
