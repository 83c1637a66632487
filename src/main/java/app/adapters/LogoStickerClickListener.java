/*
 * Turns a tap on a sticker cell into a result for the host picker screen.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltezo.Activity.LogoStickerActivity;

/**
 * Returns the tapped sticker path as the "sticker" extra with RESULT_OK and closes the picker.
 */
public class LogoStickerClickListener implements View.OnClickListener {

    public final LogoStickerAdapter adapter;

    /**
     * Position taken at bind time; it indexes adapter.stickers when the cell is tapped.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("sticker", adapter.stickers.get(position).getSticker());
        Context context = adapter.context;
        // Any other host gets no result and stays open; unlike the background listeners, no
        // network check runs here.
        if (context instanceof LogoStickerActivity) {
            ((LogoStickerActivity) context).setResult(Activity.RESULT_OK, i);
            ((LogoStickerActivity) adapter.context).finish();
        }
    }

    public LogoStickerClickListener(LogoStickerAdapter logoStickerAdapter, int position) {
        this.adapter = logoStickerAdapter;
        this.position = position;
    }
}
