/*
 * Fixed integer resource ids in three public arrays: three for tools, one for previews and one for
 * grid layouts.
 */
package app.frame;

public final class GridResourceIds {

    public static final int[] toolIds = new int[] {
            2130903307,
            2130903800,
            2130903880
    };

    public static final int[] previewIds = new int[] {
            2130903388,
    };


    public static final int[] gridLayoutIds = new int[] {
            2130903500
    };
}
