/*
 * Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry here
 * serves: the picker view. A wheel of dots in `density` rings (hue round the wheel, saturation
 * outwards; FLOWER dots grow outwards, CIRCLE dots are all one size) above a lightness strip.
 * Touching either picks the colour and tells the listeners.
 */
package com.flask.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws `density` rings of dots plus a lightness strip below them. It keeps the picked colour as
 * one HSV triple that setColor, onTouchEvent, onDraw and getSelectedColor all share. Added
 * listeners are called only when a touch lifts.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final float[] hsv = {0f, 0f, 1f};
    private int density = 10;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strip;

    public ColorPickerView(Context context) {
        super(context);
        strip = 32 * context.getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        // Color.HSVToColor always gives an opaque colour, so any alpha passed to setColor is
        // dropped, unlike the library picker, which keeps alpha.
        return Color.HSVToColor(hsv);
    }

    private float wheelSize() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float centerX() {
        return getPaddingLeft() + wheelSize() / 2f;
    }

    private float centerY() {
        return getPaddingTop() + wheelSize() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wheel = width - getPaddingLeft() - getPaddingRight();
        setMeasuredDimension(width, (int) (wheel + strip * 1.5f) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = wheelSize() / 2f;
        float ringWidth = radius / density;
        float[] dot = new float[3];
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            float r = ring * ringWidth;
            int count = ring == 0 ? 1 : (int) (2 * Math.PI * ring);
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? ringWidth * (0.3f + 0.4f * ring / density) : ringWidth * 0.45f;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dot[0] = (float) Math.toDegrees(angle);
                dot[1] = ring / (float) (density - 1);
                dot[2] = hsv[2];
                paint.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(centerX() + (float) (r * Math.cos(angle)), centerY() + (float) (r * Math.sin(angle)), dotRadius, paint);
            }
        }
        // The picked point, circled.
        double angle = Math.toRadians(hsv[0]);
        float r = hsv[1] * (density - 1) * ringWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(centerX() + (float) (r * Math.cos(angle)), centerY() + (float) (r * Math.sin(angle)), ringWidth * 0.6f, paint);
        // The lightness strip, black to the picked hue and saturation.
        float top = getPaddingTop() + wheelSize() + strip / 2f;
        float left = getPaddingLeft(), right = left + wheelSize();
        float[] bright = {hsv[0], hsv[1], 1f};
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(left, 0, right, 0, Color.BLACK, Color.HSVToColor(bright), Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, top + strip, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        float x = left + hsv[2] * wheelSize();
        canvas.drawRect(x - 4f, top, x + 4f, top + strip, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        if (event.getY() > getPaddingTop() + wheelSize()) {
            hsv[2] = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / wheelSize()));
        } else {
            float dx = event.getX() - centerX(), dy = event.getY() - centerY();
            float ringWidth = wheelSize() / 2f / density;
            // Snaps to the nearest ring, as the wheel shows only those.
            int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / ringWidth));
            float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = degrees < 0 ? degrees + 360f : degrees;
            hsv[1] = ring / (float) (density - 1);
        }
        invalidate();
        if (action == MotionEvent.ACTION_UP) {
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(getSelectedColor());
            }
        }
        return true;
    }
}
