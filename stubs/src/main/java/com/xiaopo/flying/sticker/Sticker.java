// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which no registry here serves.
// Own code written from the app's callers: only the members they use.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * An item drawn by StickerView, placed by its matrix.
 */
public abstract class Sticker {

    /**
     * Where addSticker puts a new sticker.
     */
    public @interface Position {
        int CENTER = 1;
    }

    protected final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);
}
