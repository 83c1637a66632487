package app.sticker;

/**
 * Receives a progress value as an int.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
