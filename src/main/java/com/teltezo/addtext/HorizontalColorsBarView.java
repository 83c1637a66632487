/*
 * Draws a row of equal-width colour cells and turns touches into a chosen cell. setColors stores
 * the array, clears the selection and asks for a redraw. onDraw fills one rectangle per colour and
 * frames the selected one. onTouchEvent maps the finger's x position to a cell index, frames that
 * cell and passes its colour to the listener. Drawing and touch both do nothing while the array is
 * empty.
 */
package com.teltezo.addtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.ColorChangeListener;

/**
 * A horizontal strip of equal colour cells. Touching or dragging along it marks the cell under the
 * finger and hands that cell's colour value to the listener.
 */
public class HorizontalColorsBarView extends View {
    /**
     * Starts empty rather than null, so onDraw and onTouchEvent can test the length before
     * setColors is ever called.
     */
    private int[] colors = new int[0];
    /**
     * -1 means no frame is drawn; any other value indexes colors, which is why setColors resets it
     * when the array is replaced.
     */
    private int selected = -1;
    private ColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalColorsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = -1;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        // Float division spreads the width exactly: 300 px and 7 colours give cells of about 42.86
        // px, so the last cell ends at 300 with no gap.
        float cell = (float) getWidth() / colors.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        if (selected >= 0) {
            // The chosen cell gets a frame that contrasts with its own colour.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            // Color.luminance runs from 0 to 1, so a white cell (1.0) gets a black frame and a
            // dark cell gets a white one.
            paint.setColor(Color.luminance(colors[selected]) > 0.5f ? Color.BLACK : Color.WHITE);
            // The 2 px inset is half the 4 px stroke, which is centred on the rectangle edge, so
            // the whole frame stays inside the cell.
            canvas.drawRect(selected * cell + 2, 2, (selected + 1) * cell - 2, getHeight() - 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Stops a scrolling parent from taking over while the finger drags along the strip.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Multiplying before dividing keeps the fraction: x = 150 on a 300 px strip of 6
            // colours gives 150 * 6 / 300 = 3. A drag past either end yields below 0 or at least
            // the length, so the next line clamps it.
            int index = (int) (event.getX() * colors.length / getWidth());
            index = Math.max(0, Math.min(colors.length - 1, index));
            // A press always reports its cell, even the one already chosen; a move reports only on
            // entering a different cell, so the listener is not called on every move event.
            if (action == MotionEvent.ACTION_DOWN || index != selected) {
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(colors[index]);
                }
            }
            return true;
        }
        // Claiming up and cancel keeps the end of the gesture with this view; any other action is
        // left unhandled.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
