/*
 * Style holder for a sticker, built as a RelativeLayout subclass; getColorType returns the
 * colour-type string unchanged, and getColor reports 0.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

/**
 * Holds the border flag and the colour type. getBorderVisibility returns the last value given to
 * setBorderVisibility.
 */
public class StickerStyle extends RelativeLayout {
    /**
     * Starts false, so getBorderVisibility reports false before any setBorderVisibility call.
     */
    public boolean borderVisible = false;
    /**
     * Null until setColorType is called; any string given, including null, is stored as is.
     */
    public String colorType;

    public boolean getBorderVisibility() {
        return this.borderVisible;
    }

    @SuppressLint("WrongConstant")
    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        throw null;
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        throw null;
    }

    public void setBgDrawable(int i) {
        try {
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setColor(int i) {
        try {
            throw null;
        } catch (Exception ignored) {
        }
    }

    public void setCustomColorFilter(int i) {
        throw null;
    }

    public int getColor() {
        return 0;
    }

    public int getAlphaProg() {
        throw null;
    }

    public void setAlphaProg(int i) {
        throw null;
    }

    public void setColorType(String str) {
        this.colorType = str;
    }

    public String getColorType() {
        return this.colorType;
    }

    /**
     * Protected, so only subclasses and code in this package can construct it; it hands a null
     * Context to RelativeLayout.
     */
    protected StickerStyle() {
        super(null);
    }
}
