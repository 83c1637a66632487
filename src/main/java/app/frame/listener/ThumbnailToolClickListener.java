/*
 * On tap, selects the given text sticker in ThumbnailMakerActivity: raises it above its siblings,
 * shows the text panels, hides the cancel button, and syncs the alignment buttons with its
 * gravity.
 */
package app.frame.listener;

import android.annotation.SuppressLint;
import android.view.View;

import app.sticker.TextStickerView;
import com.teltezo.Activity.ThumbnailMakerActivity;

public class ThumbnailToolClickListener implements View.OnClickListener {
    public final ThumbnailMakerActivity activity;
    public final TextStickerView sticker;

    public ThumbnailToolClickListener(ThumbnailMakerActivity activity, TextStickerView sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        activity.clearTextBorders();
        sticker.bringToFront();
        activity.userTextLayout.setVisibility(View.VISIBLE);
        activity.textBaseLayout.setVisibility(View.VISIBLE);
        activity.cancelButton.setVisibility(View.GONE);
        activity.removeEmptyTextViews();
        // Recorded before the alignment click below, so the alignment handler sees this sticker as
        // the selection.
        activity.selectedTextView = sticker;
        // Gravity 0, 1 and 2 click the left, centre and right icons, running their handlers as a
        // real tap would; any other value clicks none.
        switch (sticker.getTextGravity()) {
            case 0: {
                activity.leftAlignIcon.performClick();
                break;
            }
            case 1: {
                activity.centerAlignIcon.performClick();
                break;
            }
            case 2: {
                activity.rightAlignIcon.performClick();
                break;
            }
        }
    }
}
