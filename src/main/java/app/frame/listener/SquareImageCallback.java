package app.frame.listener;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.teltezo.Activity.SquareImageActivity;

/**
 * OK button of the colour picker: the chosen colour becomes the back colour, painted on the
 * layer whose opacity the blur bar sets.
 */
public class SquareImageCallback implements ColorPickerClickListener {
    public final SquareImageActivity activity;

    public SquareImageCallback(SquareImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
        activity.backColor = selectedColor;
        activity.blurLayer.setImageDrawable(new ColorDrawable(selectedColor));
    }
}
