/*
 * Stand-in for BubbleSeekBar (com.xw.repo), which no registry here serves. Only what the app
 * uses: a slider inflated from XML with the range and start value of the layout's bsb_min,
 * bsb_max and bsb_progress attributes (defaults 0, 100, 0), setProgress, and the listener that
 * hears each change while dragging, the value at finger-up and the final value. It draws a track,
 * the filled part, a thumb and a bubble with the current value above it.
 */
package com.xw.repo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    /** Hears the value: while it changes, when the finger lifts, and once it is final. */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private float min = 0f, max = 100f, progress = 0f;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        String[] names = {"bsb_min", "bsb_max", "bsb_progress"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // The three attributes are looked up by name in the app's own resources at run time,
            // unlike the library, which declares them itself. If any of them is not defined, its
            // id is 0, the layout values are not read, and the range stays 0 to 100 with progress
            // 0.
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        if (attrs != null && ids[0] != 0 && ids[1] != 0 && ids[2] != 0) {
            // obtainStyledAttributes wants the ids in ascending order.
            int[] sorted = ids.clone();
            java.util.Arrays.sort(sorted);
            TypedArray a = context.obtainStyledAttributes(attrs, sorted);
            min = a.getFloat(java.util.Arrays.binarySearch(sorted, ids[0]), min);
            max = a.getFloat(java.util.Arrays.binarySearch(sorted, ids[1]), max);
            progress = a.getFloat(java.util.Arrays.binarySearch(sorted, ids[2]), min);
            a.recycle();
        }
        if (max <= min) {
            max = min + 1f;
        }
        progress = clamp(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = clamp(value);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, false);
            listener.getProgressOnFinally(this, getProgress(), progress, false);
        }
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackLeft() {
        return getPaddingLeft() + 12 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 14 * density;
        float x = trackLeft() + (trackRight() - trackLeft()) * (progress - min) / (max - min);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(trackLeft(), y, x, y, paint);
        canvas.drawCircle(x, y, 8 * density, paint);
        // The bubble with the value.
        canvas.drawCircle(x, y - 28 * density, 13 * density, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(getProgress()), x, y - 24 * density, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the thumb there
            case MotionEvent.ACTION_MOVE:
                float width = Math.max(1f, trackRight() - trackLeft());
                progress = clamp(min + (event.getX() - trackLeft()) / width * (max - min));
                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), progress, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                return true;
            default:
                return true;
        }
    }
}
