/*
 * maxTextSize holds the size the caller set, while the size actually shown comes from
 * adjustTextSize. adjustTextSize runs when the text, the set size or the view's size changes, and
 * it searches for the largest size that fits accepts. With setEnableSizeCache(true), results are
 * kept per box size, typeface and text. The fitting flag is set around the inner super.setTextSize
 * call, so any adjustTextSize call made meanwhile returns without changing the size. The gradient
 * and shadow are applied to the paint anew on every draw.
 */
package com.teltezo.addtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.HashMap;

import app.sticker.StrokeTextView;

/**
 * Text of a text sticker. adjustTextSize fits the text into the view's box, never above the size
 * last set with setTextSize. When red, green or blue is not 0 the text is painted with a
 * left-to-right gradient of those three colours; a non-null shadow draws a text shadow.
 */
public class AutoResizeTextView extends StrokeTextView {
    /**
     * Lower bound of the search, and it is never tested. When no size fits, the search narrows
     * down to this value and it is applied anyway.
     */
    private static final float MIN_TEXT_SIZE = 8f;

    /**
     * Used as whole colour ints, the three gradient stops. All three 0 means no gradient.
     */
    public int red, green, blue;
    public Shadow shadow;
    /**
     * Stored in pixels.
     */
    private float maxTextSize;
    private boolean sizeCacheEnabled;
    private final HashMap<String, Float> sizeCache = new HashMap<>();
    private boolean fitting;

    /**
     * Offset and colour of the text shadow.
     */
    public static class Shadow {
        public final int dx, dy, color;

        public Shadow(int dx, int dy, int color) {
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public void setShadow(int dx, int dy, int color) {
        shadow = new Shadow(dx, dy, color);
        invalidate();
    }

    public void setEnableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        // Turning the cache on or off drops all stored sizes.
        sizeCache.clear();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Example: 20 sp with a scaled density of 2 gives 40 px.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        // Field initialisers run after the superclass constructor, so sizeCache is still null if
        // this method is called from that constructor.
        if (sizeCache != null) {
            sizeCache.clear();
            adjustTextSize();
        }
    }

    /**
     * Sets the largest text size, up to the maximum, at which the whole text fits the view's
     * inner width and height.
     */
    public void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Without a usable box, the full maximum is shown until a later size change refits the
        // text.
        if (fitting || maxTextSize <= 0 || width <= 0 || height <= 0) {
            if (!fitting && maxTextSize > 0) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            }
            return;
        }
        CharSequence text = getText();
        // The text is part of the key, so each edit is a cache miss.
        String key = width + "x" + height + ":" + getTypeface() + ":" + text;
        Float size = sizeCacheEnabled ? sizeCache.get(key) : null;
        if (size == null) {
            float low = MIN_TEXT_SIZE, high = maxTextSize;
            // If the maximum fits, low equals high and the loop ends at once. Otherwise, a maximum
            // of 40 and a minimum of 8 take about six halvings to narrow the gap to 0.5.
            if (fits(text, high, width, height)) {
                low = high;
            }
            // Binary search to half a pixel.
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(text, mid, width, height)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
            if (sizeCacheEnabled) {
                sizeCache.put(key, size);
            }
        }
        // The size is set only when it differs, which avoids a needless relayout.
        if (size != getTextSize()) {
            fitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fitting = false;
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // A copy, so the trial sizes never change the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getHeight() > height) {
            return false;
        }
        // A single word wider than the box is broken by StaticLayout; treat that as not fitting.
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        // Each whitespace-separated word must fit on one line at this size.
        String[] words = text.toString().split("\\s+");
        for (String word : words) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A refit happens only on a real change of width or height.
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (sizeCache != null) {
            adjustTextSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        if (red != 0 || green != 0 || blue != 0) {
            // The gradient is rebuilt from the current width with evenly spaced stops, since the
            // positions are null, and it is clamped outside 0..width.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[]{red, green, blue}, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
        if (shadow != null) {
            // The blur radius is the larger of |dx| and |dy|, and at least 1. Example: dx 3 and dy
            // −5 give radius 5.
            paint.setShadowLayer(Math.max(1f, Math.max(Math.abs(shadow.dx), Math.abs(shadow.dy))), shadow.dx, shadow.dy, shadow.color);
        } else {
            paint.clearShadowLayer();
        }
        super.onDraw(canvas);
    }
}
