// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which no registry here serves.
// Own code written from the app's callers: only the members they use (addSticker, setLocked).
// It draws the stickers it holds; touch editing of image stickers is not stood in.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds image stickers and draws them over its children. A new sticker is scaled to fit half of
 * the view and centred. While unlocked, the last added sticker gets a border; locked, no border is
 * drawn (as for a capture).
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean locked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Adds the sticker at the given position now if this view has been laid out, else once it is.
     */
    public StickerView addSticker(final Sticker sticker, final int position) {
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker, position);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker, position);
                }
            });
        }
        return this;
    }

    protected void addStickerImmediately(Sticker sticker, int position) {
        int w = sticker.getWidth();
        int h = sticker.getHeight();
        sticker.getMatrix().reset();
        if (w > 0 && h > 0) {
            float scale = Math.min(getWidth() / 2f / w, getHeight() / 2f / h);
            sticker.getMatrix().postScale(scale, scale);
            // Position.CENTER is the only position the app asks for.
            sticker.getMatrix().postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        }
        stickers.add(sticker);
        invalidate();
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && !stickers.isEmpty()) {
            Sticker last = stickers.get(stickers.size() - 1);
            RectF bound = new RectF(0, 0, last.getWidth(), last.getHeight());
            last.getMatrix().mapRect(bound);
            if (!bound.isEmpty()) {
                canvas.drawRect(bound, borderPaint);
            }
        }
    }
}
