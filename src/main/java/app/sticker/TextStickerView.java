/*
 * Movable, resizable and rotatable text sticker. The view inflates an auto-resizing text view with
 * close, rotate, zoom and border buttons, and it positions itself inside a RelativeLayout parent
 * through its layout margins. Drag on the text moves it, ZoomListener on the zoom button resizes
 * it, and RotateListener on the rotate button turns it. Each listener stores start values in
 * shared fields such as touchOffsetX/Y on ACTION_DOWN and reads them on ACTION_MOVE, so a move
 * depends on the down of the same gesture. Colour and shadow setters store fields that applyStyle
 * copies into the text view.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltezo.R;
import com.teltezo.addtext.AutoResizeTextView;

public class TextStickerView extends RelativeLayout  {
    /**
     * Zero value used to reset the touch offsets, the centres and the RGB channels.
     */
    public static final int NONE = 0;
    /**
     * Meaning depends on which listener last handled ACTION_DOWN: pointer minus left margin for
     * Drag, raw pointer X for ZoomListener, pointer X minus sticker centre for RotateListener.
     */
    public int touchOffsetX; //_xDelta
    public int touchOffsetY; //_yDelta
    /**
     * Sticker centre in parent coordinates, set when a rotation starts.
     */
    public int centerX;
    public int centerY;
    /**
     * Rotation the sticker had when the rotate gesture began; each move adds to this value rather
     * than to the current angle.
     */
    public float initialRotation;
    public Context context;
    /**
     * Passed to the text view as its stroke width by applyStyle.
     */
    public float scale = 1.0f;
    public RelativeLayout stickerRoot;
    public RelativeLayout parentLayout;
    /**
     * Margins and size captured at the start of a zoom; each move recomputes from these, so
     * changes do not build up across moves.
     */
    public float initialLeftMargin;
    public float initialTopMargin;
    public int initialWidth;
    public int initialHeight;
    /**
     * RGB channels copied into the text view; setColorText zeroes them and setColorRgb sets them.
     */
    public int red = 0;
    public int blue = 0;
    public int green = 0;
    public Button closeButton;
    public Button borderButton;
    /**
     * 0 means no shadow, in which case applyStyle clears the text view's shadow.
     */
    public int shadowColor = 0;
    public int shadowDx = 5;
    public int shadowDy = 5;
    public StickerTapListener tapListener;
    public int textColor = Color.BLACK;
    public AutoResizeTextView textView;
    /**
     * Alignment code: 0 left, 1 centre (the default), 2 right, as mapped by setTextGravity.
     */
    public int textGravity = 1;
    public Button zoomButton;
    public Button rotateButton;

    public interface StickerTapListener {
        void onDoubleTap();
    }

    /**
     * Sets a plain colour. The zeroed RGB channels are pushed by applyStyle before the colour is
     * applied, so the plain colour replaces any earlier RGB setting.
     */
    public void setColorText(int color) {
        this.textColor = color;
        this.red = NONE;
        this.green = NONE;
        this.blue = NONE;
        applyStyle();
        this.textView.setTextColor(this.textColor);
    }

    public void setText(String str) {
        this.textView.setText(str);
    }

    /**
     * Copies the stored colour, shadow and stroke settings into the text view, then invalidates
     * and re-fits the text size so the new style is redrawn at a size that fits.
     */
    public void applyStyle() {
        this.textView.red = this.red;
        this.textView.green = this.green;
        this.textView.blue = this.blue;
        if (this.shadowColor != 0) {
            this.textView.setShadow(this.shadowDx, this.shadowDy, this.shadowColor);
        } else {
            this.textView.shadow = null;
        }
        this.textView.setStroke(this.scale, 0);
        this.textView.strokeWidth = this.scale;
        this.textView.strokeStyle = new StrokeTextView.StrokeStyle(0);
        this.textView.invalidate();
        this.stickerRoot.invalidate();
        this.textView.invalidate();
        this.textView.adjustTextSize();
        invalidate();
    }

    /**
     * Stores an RGB colour and sets the textColor field to transparent; the second applyStyle call
     * is the one that passes the new channels to the text view.
     */
    public void setColorRgb(int r, int g, int b) {
        applyStyle();
        this.textColor = Color.TRANSPARENT;
        this.red = r;
        this.green = g;
        this.blue = b;
        applyStyle();
        invalidate();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        applyStyle();
    }

    /**
     * Hides all four control buttons and makes the text non-focusable and unselectable; Drag shows
     * the buttons again on its next ACTION_DOWN.
     */
    public void hideControls() {
        this.closeButton.setVisibility(View.INVISIBLE);
        this.rotateButton.setVisibility(View.INVISIBLE);
        this.zoomButton.setVisibility(View.INVISIBLE);
        this.borderButton.setVisibility(View.INVISIBLE);
        this.textView.setFocusable(false);
        this.textView.setFocusableInTouchMode(false);
        this.textView.setClickable(false);
        this.textView.setSelected(false);
        this.textView.setCursorVisible(false);
    }

    public int getTextGravity() {
        return this.textGravity;
    }

    /**
     * Only LEFT, CENTER and RIGHT change the stored code; any other value is still applied to the
     * text view, and every value is combined with vertical centring.
     */
    public void setTextGravity(int gravity) {
        if (gravity == Gravity.LEFT) {
            this.textGravity = 0;
        } else if (gravity == Gravity.CENTER) {
            this.textGravity = 1;
        } else if (gravity == Gravity.RIGHT) {
            this.textGravity = 2;
        }
        this.textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        // Triggers the root's long-click handling after the change, as setFont and the zoom handle
        // also do.
        this.stickerRoot.performLongClick();
    }

    public String getText() {
        // Returns an empty string rather than null when the text view holds nothing.
        return TextUtils.isEmpty(this.textView.getText()) ? "" : this.textView.getText().toString();
    }

    /**
     * Resizes the sticker from the zoom handle, evenly about its centre. Moving the pointer 30
     * right and 40 down at rotation 0 gives a travel of 50 at 53.13 degrees, so deltaX is 30 and
     * deltaY is 40. The width then grows by 60 and the left margin drops by 30.
     */
    public class ZoomListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int rawX = (int) motionEvent.getRawX();
            int rawY = (int) motionEvent.getRawY();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerRoot.getLayoutParams();
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Direction of the pointer's travel since the down event, folded into the
                    // range 0 to 360 degrees.
                    float degrees = (float) Math.toDegrees(Math.atan2(rawY - touchOffsetY, rawX - touchOffsetX));
                    if (degrees < 0.0f) {
                        degrees += 360.0f;
                    }
                    int offsetX = rawX - touchOffsetX;
                    int offsetY = rawY - touchOffsetY;
                    // Subtracting the sticker's rotation expresses the travel in the sticker's own
                    // frame, so dragging along a rotated edge still widens it.
                    int deltaX = (int) (Math.sqrt((offsetY * offsetY) + (offsetX * offsetX)) * Math.cos(Math.toRadians(degrees - stickerRoot.getRotation())));
                    int deltaY = (int) (Math.sqrt((offsetY * offsetY) + (offsetX * offsetX)) * Math.sin(Math.toRadians(degrees - stickerRoot.getRotation())));
                    int newWidth = (deltaX * 2) + initialWidth;
                    int newHeight = (deltaY * 2) + initialHeight;
                    // Each axis is updated only while its new size is above 150; below that, the
                    // last accepted size and margin stay.
                    if (newWidth > 150) {
                        layoutParams.width = newWidth;
                        layoutParams.leftMargin = (int) (initialLeftMargin - deltaX);
                    }
                    if (newHeight > 150) {
                        layoutParams.height = newHeight;
                        layoutParams.topMargin = (int) (initialTopMargin - deltaY);
                    }
                    stickerRoot.setLayoutParams(layoutParams);
                    stickerRoot.invalidate();
                }
                // Runs for MOVE and also for every other non-down action, such as UP.
                stickerRoot.performLongClick();
            } else {
                TextStickerView.this.touchOffsetX = rawX;
                TextStickerView.this.touchOffsetY = rawY;
                TextStickerView.this.initialWidth = TextStickerView.this.stickerRoot.getWidth();
                TextStickerView.this.initialHeight = TextStickerView.this.stickerRoot.getHeight();
                TextStickerView.this.stickerRoot.getLocationOnScreen(new int[2]);
                TextStickerView.this.initialLeftMargin = layoutParams.leftMargin;
                TextStickerView.this.initialTopMargin = layoutParams.topMargin;
            }
            stickerRoot.invalidate();
            textView.adjustTextSize();
            textView.invalidate();
            invalidate();
            return true;
        }

    }

    /**
     * Turns the sticker about its centre by the angle the pointer sweeps. Coordinates are taken
     * relative to the parent's screen position and flipped to y-up, so angles grow
     * counter-clockwise. Subtracting the current angle from the start angle therefore gives
     * clockwise degrees, which matches View rotation. Starting right of centre (0 degrees) and
     * moving straight below it (-90 degrees) adds 90 degrees.
     */
    public class RotateListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            RelativeLayout.LayoutParams stickerRootParam = (RelativeLayout.LayoutParams) stickerRoot.getLayoutParams();
            // The cast fails unless the parent is a RelativeLayout.
            parentLayout = (RelativeLayout) TextStickerView.this.getParent();
            int[] location = new int[2];
            parentLayout.getLocationOnScreen(location);
            int rawX = (int) event.getRawX() - location[0];
            int rawY = (int) event.getRawY() - location[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialRotation = stickerRoot.getRotation();
                    // The centre is the margin plus half the current size, because the margins
                    // place the sticker within the parent.
                    centerX = stickerRootParam.leftMargin + getWidth() / 2;
                    centerY = stickerRootParam.topMargin + getHeight() / 2;
                    touchOffsetX = rawX - centerX;
                    touchOffsetY = centerY - rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    stickerRoot.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // The angle difference is truncated to whole degrees before it is added, and
                    // the remainder keeps the sum between -360 and 360.
                    stickerRoot.setRotation((initialRotation + (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math
                            .toDegrees(Math.atan2(centerY - rawY, rawX - centerX)))) % 360);
            }
            stickerRoot.invalidate();
            textView.invalidate();
            textView.adjustTextSize();
            return true;
        }
    }

    /**
     * Moves the sticker with a finger on the text and passes events to a double-tap detector.
     */
    public class Drag implements OnTouchListener {
        private final GestureDetector gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap clears the placeholder text, ignoring case, and then
                        // notifies tapListener if one is set.
                        if (textView.getText().toString().equalsIgnoreCase("Double tap to enter text"))
                            textView.setText("");
                        if (tapListener == null) {
                            return false;
                        }
                        tapListener.onDoubleTap();
                        return false;
                    }
                });

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TextStickerView.this.stickerRoot.getLayoutParams();
            // While the text view has focus, the event is left to it, so text editing is not
            // turned into dragging.
            if (TextStickerView.this.textView.isFocused()) {
                return false;
            }
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_MOVE) {
                    TextStickerView.this.setLayoutParams(layoutParams);
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    TextStickerView.this.parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                    // A new left margin is accepted only between minus two-thirds of the sticker
                    // width and the parent width minus one-third of the sticker width, so part of
                    // the sticker stays inside. For width 300 and parent 1080 the range is -200 to
                    // 980; a move outside it leaves that axis unchanged.
                    if (rawX - TextStickerView.this.touchOffsetX > (-(TextStickerView.this.stickerRoot.getWidth() * 2)) / 3 && rawX - TextStickerView.this.touchOffsetX < TextStickerView.this.parentLayout.getWidth() - (TextStickerView.this.stickerRoot.getWidth() / 3)) {
                        layoutParams.leftMargin = rawX - TextStickerView.this.touchOffsetX;
                    }
                    if (rawY - TextStickerView.this.touchOffsetY > (-(TextStickerView.this.stickerRoot.getHeight() * 2)) / 3 && rawY - TextStickerView.this.touchOffsetY < TextStickerView.this.parentLayout.getHeight() - (TextStickerView.this.stickerRoot.getHeight() / 3)) {
                        layoutParams.topMargin = rawY - TextStickerView.this.touchOffsetY;
                    }
                    // Large negative right and bottom margins let the sticker reach past the
                    // parent's right and bottom edges instead of being squeezed.
                    layoutParams.rightMargin = -1000;
                    layoutParams.bottomMargin = -1000;
                    TextStickerView.this.stickerRoot.setLayoutParams(layoutParams);
                }
            } else {
                // A touch selects the sticker: it performs a click, shows the controls and stores
                // the finger's offset from the margins, so later moves keep the same grip point.
                stickerRoot.performClick();
                closeButton.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                zoomButton.setVisibility(View.VISIBLE);
                borderButton.setVisibility(View.VISIBLE);
                touchOffsetX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
                touchOffsetY = (int) (motionEvent.getRawY() - layoutParams.topMargin);
            }
            TextStickerView.this.stickerRoot.invalidate();
            // Every event that passes the focus check reaches the detector, which needs the whole
            // sequence to recognise double taps; its result is returned as this listener's result.
            return this.gestureDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Changing the font re-fits the text size because glyph widths change.
     */
    public void setFont(Typeface typeface) {
        this.textView.setTypeface(typeface);
        this.textView.adjustTextSize();
        stickerRoot.performLongClick();
        invalidate();
    }

    /**
     * Builds the sticker as its own root: stickerRoot refers to this view, so the margin changes
     * made by the listeners move this view.
     */
    public TextStickerView(Context context) {
        super(context);
        this.context = context;
        this.stickerRoot = this;
        touchOffsetX = NONE;
        touchOffsetY = NONE;
        centerX = NONE;
        centerY = NONE;

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.autoresize_textsticker, this, true);

        // Starts at 400 by 400 pixels.
        this.stickerRoot.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));

        this.textView = findViewById(R.id.autoresize_textsticker);
        // Placeholder text that the double-tap handler recognises and clears.
        this.textView.setText("Double tap to enter text");
        this.textView.setTextColor(textColor);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setEnableSizeCache(true);
        this.textView.setTextSize(200.0f);
        this.closeButton = findViewById(R.id.autoresize_close);
        this.rotateButton = findViewById(R.id.autoresize_rotate);
        this.zoomButton = findViewById(R.id.autoresize_zoom);
        this.borderButton = findViewById(R.id.autoresize_border);

        this.textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves editor actions to the default handling.
                return false;
            }
        });

        this.textView.setOnTouchListener(new Drag());
        this.zoomButton.setOnTouchListener(new ZoomListener());
        this.rotateButton.setOnTouchListener(new RotateListener());
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks the parent before removing this sticker from it; the cast requires a
                // RelativeLayout parent.
                TextStickerView.this.parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                TextStickerView.this.parentLayout.performClick();
                TextStickerView.this.parentLayout.removeView(TextStickerView.this.stickerRoot);
            }
        });
    }

}
