/*
 * Holds the file path of one gallery image shown as a thumbnail.
 */
package app.gallery;

public class ImageItem {

    public String path;
}
