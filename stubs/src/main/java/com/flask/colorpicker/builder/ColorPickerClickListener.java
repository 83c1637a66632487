/*
 * Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry here
 * serves: the positive button's listener, given the chosen colour.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
