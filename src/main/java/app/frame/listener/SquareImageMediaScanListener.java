/*
 * Media scan completion handler for SquareImageActivity; it keeps no state and ignores the scanned
 * path and Uri.
 */
package app.frame.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.teltezo.Activity.SquareImageActivity;

public class SquareImageMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public SquareImageMediaScanListener(SquareImageActivity activity) {

    }


    @Override
    public void onScanCompleted(String s, Uri uri) {

    }
}
