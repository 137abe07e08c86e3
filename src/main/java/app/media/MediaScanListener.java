/*
 * Handles media-scanner completion by logging the scanned path under tag IMAGE; the constructor's
 * host and the callback Uri go unused.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanListener(ScanHost host) {
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("IMAGE", "Finished scanning " + path);
    }

}
