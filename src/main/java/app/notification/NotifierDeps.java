/*
 * Bundles a Context with a CalendarDbHelper, kept as the public fields context and store.
 */
package app.notification;

import android.content.Context;

import app.data.CalendarDbHelper;

public class NotifierDeps {
    public CalendarDbHelper store;
    public Context context;


    public NotifierDeps(Context context, CalendarDbHelper calendarDbHelper) {
        this.store = calendarDbHelper;
        this.context = context;


    }

}
