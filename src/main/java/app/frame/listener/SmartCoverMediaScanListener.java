/*
 * Media-scan completion callback for the cover screen; its body is empty, so a finished scan
 * starts no further work.
 */
package app.frame.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.teltezo.Activity.SmartCoverActivity;

public class SmartCoverMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public SmartCoverMediaScanListener(SmartCoverActivity smartCoverActivity) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
