/*
 * Makes a tapped text sticker the one being edited. It hides the sticker borders, raises the
 * sticker above its siblings, shows the text panels and hides the cancel button. It then clears
 * empty text views and sets activeTextView. Finally it clicks the alignment icon that matches the
 * sticker's gravity, so the panel reflects that alignment.
 */
package app.frame.listener;

import android.view.View;

import app.sticker.TextStickerView;
import com.teltezo.Activity.LogoMakerActivity;

public class LogoMakerTextClickListener implements View.OnClickListener {
    public final LogoMakerActivity activity;
    public final TextStickerView textItem;

    public LogoMakerTextClickListener(LogoMakerActivity activity, TextStickerView textItem) {
        this.activity = activity;
        this.textItem = textItem;
    }

    @Override
    public void onClick(View view) {
        this.activity.hideStickerBorders();
        this.textItem.bringToFront();
        this.activity.userTextLayout.setVisibility(View.VISIBLE);
        this.activity.textBaseLayout.setVisibility(View.VISIBLE);
        this.activity.cancelButton.setVisibility(View.GONE);
        this.activity.clearEmptyTextViews();
        this.activity.activeTextView = this.textItem;
        // 0, 1 and 2 select left, center and right; any other value clicks no icon.
        int gravity = this.activity.activeTextView.getTextGravity();
        if (gravity == 0) {
            this.activity.leftAlignIcon.performClick();
        } else if (gravity == 1) {
            this.activity.centerAlignIcon.performClick();
        } else if (gravity == 2) {
            this.activity.rightAlignIcon.performClick();
        }
    }
}
