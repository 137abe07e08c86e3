/*
 * Static helpers with no state of their own. Date text is formatted and parsed with a new
 * SimpleDateFormat on each call, in the default locale and time zone, so no formatter is shared
 * between threads. handleMessage is the only helper with side effects: it writes a database row
 * and starts a background notification task.
 */
package common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.data.CalendarDbHelper;
import app.notification.MessageNotificationTask;

import com.caldedor.calendar.model.MessageData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date, resource and message helpers shared by the screens, receivers and notifiers. Dates are
 * dd/MM/yyyy text, the format of the asset data and the stored rows.
 */
public class AppUtils {

    public static String getCurrentDate() {
        // Today's date in the device's default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * The date at midnight, so two results for the same day are equal. Text that does not parse
     * leaves the current time.
     */
    public static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // SimpleDateFormat is lenient by default, so text such as "32/01/2022" does not fail
            // but rolls over to 01/02/2022.
            calendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * The date at the given "H:m" time, with seconds and milliseconds zero.
     */
    public static Calendar toCalendar(String date, String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The pattern's H and m accept one or two digits, so "9:5" and "09:05" give the same
            // time.
            calendar.setTime(new SimpleDateFormat("dd/MM/yyyy H:m").parse(date + " " + time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Today moved on by n days; 0 gives today.
     */
    public static String getDateAfterDays(int n) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, e.g. n = 1 on 31/12/2021 gives 01/01/2022. A
        // negative n goes back.
        calendar.add(Calendar.DATE, n);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    public static String getTomorrowDate() {
        return getDateAfterDays(1);
    }

    /**
     * The drawable's id by name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        // The resource is looked up by name in this app's package; a name with no drawable gives
        // 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The bitmap for a notification's large icon or a list icon; both are scaled where they are
     * shown, so it is handed on as it is.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * A dd/MM/yyyy date as day, short month name and year, e.g. "05 Mar 2022". Text that does not
     * parse is returned as it is.
     */
    public static String formatDate(String date) {
        try {
            // Month names follow the default locale, so "Mar" appears only where that locale uses
            // English names.
            return new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("dd/MM/yyyy").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null check comes before isConnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The month pages and images are 2022's, so only a date in 2022 is shown from them.
     */
    public static boolean isCalendarYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == 2022;
    }

    /**
     * Hands on a live-event or push message: stores it in SpecialEvent, where the special events
     * screen reads it (duplicatedBy goes into originalId), and posts its notification.
     */
    public static void handleMessage(Context context, MessageData messageData) {
        // Each key must match a SpecialEvent column name. The row's id is not set here and is left
        // to the table.
        ContentValues contentValues = new ContentValues();
        contentValues.put("mmdId", messageData.getMmdId());
        contentValues.put("title", messageData.getTitle());
        contentValues.put("body", messageData.getBody());
        contentValues.put("smallImageUrl", messageData.getSmallImageUrl());
        contentValues.put("largeImageUrl", messageData.getLargeImageUrl());
        contentValues.put("extraImages", messageData.getExtraImageUrl());
        contentValues.put("deeplink", messageData.getDeeplink());
        contentValues.put("webUrl", messageData.getWebUrl());
        contentValues.put("expireDate", messageData.getExpireDate());
        contentValues.put("createdDate", messageData.getCreatedDate());
        contentValues.put("originalId", messageData.getDuplicatedBy());
        // A new helper and database handle are opened for each message. The notification below is
        // posted whether or not the insert succeeds, because insert's result is not checked.
        new CalendarDbHelper(context).getWritableDatabase().insert("SpecialEvent", null, contentValues);

        // The task runs asynchronously, so handleMessage returns before the notification exists.
        // Callers that check for it must wait, as the tests do by looping the main looper.
        new MessageNotificationTask(context, messageData).execute();
    }
}
