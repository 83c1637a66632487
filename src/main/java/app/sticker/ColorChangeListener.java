package app.sticker;

/**
 * Receives the colour picked in a HorizontalColorsBarView, as an ARGB int.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
