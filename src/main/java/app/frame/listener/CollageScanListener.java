/*
 * Completion callback for a collage media scan; its body is empty, so a finished scan starts no
 * further work.
 */
package app.frame.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.teltezo.Activity.UnlimitedCollageActivity;

public class CollageScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public CollageScanListener(UnlimitedCollageActivity unlimitedCollageActivity) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
