/*
 * Builds a series of color filters from fixed 4x5 color matrices and holds the MediaStore
 * projection that GalleryFragment queries with. Each filter computes a channel as the dot product
 * of its row with (R, G, B, A, 1), and the result is clamped to 0..255. The filters are created
 * once, when the class is first initialized, for example on the first read of projectionColumns.
 */
package app.gallery;

import android.graphics.ColorMatrixColorFilter;
import android.provider.MediaStore;

public class ColorFilterPresets {
    /**
     * GalleryFragment reads these columns by index 0 to 3, so reordering this array changes which
     * value each of its reads gets.
     */
    public static String[] projectionColumns = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

    static {
        // Each color becomes 3.2x - 280.5, which leaves 127.5 fixed and pushes other values away
        // from it. For example, 140 gives 167.5, and anything at or below 87.66 clamps to 0.
        new ColorMatrixColorFilter(new float[]{
                3.2f, 0f, 0f, 0f, -280.5f,
                0f, 3.2f, 0f, 0f, -280.5f,
                0f, 0f, 3.2f, 0f, -280.5f,
                0f, 0f, 0f, 1f, 0f
        });

        // This is a gentler stretch around the same point: 1.5x - 63.75 maps 127.5 to 127.5 and
        // maps 200 to 236.25.
        new ColorMatrixColorFilter(new float[]{
                1.5f, 0f, 0f, 0f, -63.75f,
                0f, 1.5f, 0f, 0f, -63.75f,
                0f, 0f, 1.5f, 0f, -63.75f,
                0f, 0f, 0f, 1f, 0f
        });

        // Color doubles and alpha halves, so 100 becomes 200, any color of 128 or more clamps to
        // 255, and opaque pixels become about half transparent.
        new ColorMatrixColorFilter(new float[]{
                2f, 0f, 0f, 0f, 0f,
                0f, 2f, 0f, 0f, 0f,
                0f, 0f, 2f, 0f, 0f,
                0f, 0f, 0f, 0.5f, 0f
        });

        // Colors double and alpha passes through, as with the previous matrix but with alpha
        // unchanged.
        new ColorMatrixColorFilter(new float[]{
                2f, 0f, 0f, 0f, 0f,
                0f, 2f, 0f, 0f, 0f,
                0f, 0f, 2f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
                -0.1f, -0.1f, -0.1f, 0f, 1f
        });

        // Colors are replaced by constants 60, 60, 90. Alpha becomes 255 minus a weighted
        // luminance whose weights sum to 1, so black stays opaque and white (255, 255, 255) gets
        // alpha 0.
        new ColorMatrixColorFilter(new float[]{
                0f, 0f, 0f, 0f, 60f,
                0f, 0f, 0f, 0f, 60f,
                0f, 0f, 0f, 0f, 90f,
                -0.213f, -0.715f, -0.072f, 0f, 255f
        });

        // The offsets shift colors down by 60, 60 and 90 and clamp at 0, so a blue of 80 becomes
        // 0.
        new ColorMatrixColorFilter(new float[]{
                1f, 0f, 0f, 0f, -60f,
                0f, 1f, 0f, 0f, -60f,
                0f, 0f, 1f, 0f, -90f,
                0f, 0f, 0f, 1f, 0f
        });

        // The alpha row adds 255 to a non-negative luminance, so alpha always clamps to 255 and
        // every pixel comes out opaque.
        new ColorMatrixColorFilter(new float[]{
                1f, 0f, 0f, 0f, -60f,
                0f, 1f, 0f, 0f, -60f,
                0f, 0f, 1f, 0f, -90f,
                0.213f, 0.715f, 0.072f, 0f, 255f
        });

        // Colors shift down as above, while alpha falls with brightness as in the constant-color
        // filter.
        new ColorMatrixColorFilter(new float[]{
                1f, 0f, 0f, 0f, -60f,
                0f, 1f, 0f, 0f, -60f,
                0f, 0f, 1f, 0f, -90f,
                -0.213f, -0.715f, -0.072f, 0f, 255f
        });

        // Blue gains 90, so 200 clamps to 255, and alpha is forced to 255 the same way as before.
        new ColorMatrixColorFilter(new float[]{
                1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 90f,
                0.213f, 0.715f, 0.072f, 0f, 255f
        });

        // All colors become 0, and the input red value becomes the alpha, giving black whose
        // opacity follows red.
        new ColorMatrixColorFilter(new float[]{
                0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f,
                1f, 0f, 0f, 0f, 0f
        });

        // From here on, each matrix only scales channels, alpha included. Here red 100 becomes
        // 137.5 and alpha 200 clamps to 255.
        new ColorMatrixColorFilter(new float[]{
                1.375f, 0f, 0f, 0f, 0f,
                0f, 1.390625f, 0f, 0f, 0f,
                0f, 0f, 1.1640625f, 0f, 0f,
                0f, 0f, 0f, 1.6796875f, 0f
        });

        new ColorMatrixColorFilter(new float[]{
                1.5234375f, 0f, 0f, 0f, 0f,
                0f, 1.203125f, 0f, 0f, 0f,
                0f, 0f, 1.015625f, 0f, 0f,
                0f, 0f, 0f, 1.28125f, 0f
        });

        new ColorMatrixColorFilter(new float[]{
                1.0390625f, 0f, 0f, 0f, 0f,
                0f, 1.3671875f, 0f, 0f, 0f,
                0f, 0f, 1.5f, 0f, 0f,
                0f, 0f, 0f, 1.4921875f, 0f
        });

        new ColorMatrixColorFilter(new float[]{
                1.5625f, 0f, 0f, 0f, 0f,
                0f, 1.565625f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1.5234375f, 0f
        });

        new ColorMatrixColorFilter(new float[]{
                0.9609375f, 0f, 0f, 0f, 0f,
                0f, 1.6171875f, 0f, 0f, 0f,
                0f, 0f, 1.40625f, 0f, 0f,
                0f, 0f, 0f, 0.8046875f, 0f
        });

        new ColorMatrixColorFilter(new float[]{
                0.7109375f, 0f, 0f, 0f, 0f,
                0f, 1.34375f, 0f, 0f, 0f,
                0f, 0f, 1.35625f, 0f, 0f,
                0f, 0f, 0f, 1.9921875f, 0f
        });

        new ColorMatrixColorFilter(new float[]{
                1.0703125f, 0f, 0f, 0f, 0f,
                0f, 1.25f, 0f, 0f, 0f,
                0f, 0f, 1.140625f, 0f, 0f,
                0f, 0f, 0f, 1.4140625f, 0f
        });

        // Green and blue are damped and alpha is scaled by 0.7265625, so an opaque pixel's alpha
        // drops to about 185.
        new ColorMatrixColorFilter(new float[]{
                1.1953125f, 0f, 0f, 0f, 0f,
                0f, 0.671875f, 0f, 0f, 0f,
                0f, 0f, 0.3984375f, 0f, 0f,
                0f, 0f, 0f, 0.7265625f, 0f
        });

        // The color scales are the same as in the previous matrix, but alpha is raised instead, so
        // any alpha above about 136 clamps to 255.
        new ColorMatrixColorFilter(new float[]{
                1.1953125f, 0f, 0f, 0f, 0f,
                0f, 0.671875f, 0f, 0f, 0f,
                0f, 0f, 0.3984375f, 0f, 0f,
                0f, 0f, 0f, 1.8671875f, 0f
        });
    }
}
