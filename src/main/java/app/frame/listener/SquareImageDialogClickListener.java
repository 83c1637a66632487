/*
 * Dialog button handler for SquareImageActivity; the constructor stores nothing, and a press of
 * any button changes nothing.
 */
package app.frame.listener;

import android.content.DialogInterface;

import com.teltezo.Activity.SquareImageActivity;

public class SquareImageDialogClickListener implements DialogInterface.OnClickListener {
    public SquareImageDialogClickListener(SquareImageActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
