/*
 * Sends the user to this app's store listing, using the activity's package name as the listing id.
 * It tries the market scheme first and, when no activity handles that intent, opens the same
 * listing over http.
 */
package app.calendar.core.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, as the options menu's rate item does.
 */
public class RatingHelper {

    /**
     * Both intents are started from the given activity, so the store page opens on top of that
     * activity's task.
     */
    public void rateApp(Activity activity) {
        try {
            // The market scheme needs a store app. Without one, the web store page opens instead.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
