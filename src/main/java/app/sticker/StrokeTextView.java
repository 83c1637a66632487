package app.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can outline its text: with a stroke width above 0 and a visible stroke colour,
 * the outline is drawn first and the text over it. A transparent colour (0) draws no outline.
 */
public class StrokeTextView extends TextView {
    public float strokeWidth;
    public int strokeColor;
    public StrokeStyle strokeStyle;

    /**
     * The kind of outline, as an int code.
     */
    public static class StrokeStyle {
        public final int style;

        public StrokeStyle(int style) {
            this.style = style;
        }
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStroke(float width, int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0 && (strokeColor >>> 24) != 0) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColorFilter(new PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC_IN));
            super.onDraw(canvas);
            paint.setColorFilter(null);
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
