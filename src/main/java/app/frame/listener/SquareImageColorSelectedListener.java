package app.frame.listener;

import com.flask.colorpicker.OnColorSelectedListener;
import com.teltezo.Activity.SquareImageActivity;

/**
 * Colours touched in the picker's wheel are ignored (the OK button applies the colour), and
 * the activity argument is not stored.
 */
public class SquareImageColorSelectedListener implements OnColorSelectedListener {
    public SquareImageColorSelectedListener(SquareImageActivity activity) {

    }

    @Override
    public void onColorSelected(int selectedColor) {

    }
}
