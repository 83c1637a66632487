/*
 * Modal text-entry dialog. The constructor builds it from a layout and wires the done and cancel
 * labels to a TextInputCallback; show displays it and focuses the input field. Done refuses empty
 * input with a toast; otherwise it hides the soft keyboard and passes the text to onConfirm.
 * Neither handler dismisses the dialog.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.R;

public class TextInputDialog {
    public Dialog dialog;
    public EditText editText;
    public TextView cancelButton;
    public InputMethodManager inputMethodManager;

    public interface TextInputCallback {
        void onConfirm(final String text);
        void onCancel();
    }

    @SuppressLint("ResourceType")
    public TextInputDialog(final Context context, final TextInputCallback callback) {
        // Kept so that the done handler can hide the keyboard attached to the input field's
        // window.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        // The back key can cancel the dialog but outside touches cannot; a back-key cancel closes
        // it without calling onCancel, because no cancel listener is set.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.text_sticker_dialog);
        // A transparent window background lets the layout's own background show, and
        // FLAG_DIM_BEHIND darkens the screen behind at 0.7 on a scale where 1 is fully dark.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView done = dialog.findViewById(R.id.done);
        cancelButton = dialog.findViewById(R.id.cancel);
        editText = dialog.findViewById(R.id.edit);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty only catches null or zero length, so whitespace-only text is accepted.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
                callback.onConfirm(editText.getText().toString());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });

    }

    public void show() {
        dialog.show();
        // Focus goes to the input after showing, so typing starts there.
        editText.requestFocus();
    }
}
