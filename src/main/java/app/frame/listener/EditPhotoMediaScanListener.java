/*
 * Media scan completion handler for EditPhotoActivity; the constructor keeps nothing, and the
 * scanned path and Uri are ignored.
 */
package app.frame.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.teltezo.Activity.EditPhotoActivity;

public class EditPhotoMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public EditPhotoMediaScanListener(EditPhotoActivity activity) {

    }

    @Override
    public void onScanCompleted(String s, Uri uri) {

    }
}
