/*
 * Builds a text/plain ACTION_SEND intent with subject and body extras and launches it inside a
 * system chooser. Implementing ScanHost is what lets an instance be passed where a scan host is
 * expected.
 */
package app.calendar.core.share;

import android.app.Activity;
import android.content.Intent;

import app.media.ScanHost;

/**
 * Shares plain text through the system chooser. ImageViewLayout also hands it to
 * MediaScanListener as the scan's host.
 */
public class ShareHelper implements ScanHost {

    public void shareText(Activity activity, String text, String subject, String chooserTitle) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in createChooser shows the picker every time, even when the user has
        // set a default share target.
        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }
}
