/*
 * Checks the wording of special-day notifications. SpecialDay rows are inserted directly and
 * ReminderScheduler.scheduleSpecialDayAlarms sets five alarms. fire() triggers the alarm whose DAY
 * extra matches and idles the main looper so the posting finishes. posted() flattens every shown
 * notification into one sorted map, so a whole set of Marathi titles and texts is compared as a
 * single string. The expected strings show that each alarm replaces what the previous one posted.
 */
package com.caldedor.calendar.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.data.CalendarDbHelper;
import app.notification.ReminderScheduler;
import common.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SpecialDayAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = new CalendarDbHelper(app).getWritableDatabase();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Inserts a SpecialDay row (date, category, name, image, start, end, message, endDay); returns its id. */
    private String day(String... f) {
        // The eight arguments fill the ? marks in order, and link is always 'NA'. "NA" marks an
        // empty field. end_day counts days from the row's date to its end: 0 for the same day, 1
        // for the next day, -1 for no end time.
        db.execSQL("INSERT INTO SpecialDay(date,category,name_of_event,image_name,link,start_time,end_time,"
                + "special_message,end_day) VALUES(?,?,?,?,'NA',?,?,?,?)", f);
        try (Cursor c = db.rawQuery("SELECT max(id) FROM SpecialDay", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Fires the first scheduled special-day alarm whose DAY extra is the given one, as AlarmManager does. */
    private void fire(String when) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Schedules only when nothing is pending, so timingTexts can fire without its own schedule
        // call; a DAY with no alarm fails with an error that names it.
        if (alarms.getScheduledAlarms().isEmpty()) new ReminderScheduler(app).scheduleSpecialDayAlarms();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (when.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("DAY"))) {
                alarms.fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + when + " alarm");
    }

    /** Posted notifications as content text -> [title, big text]. */
    private Map<String, String> posted() {
        // TreeMap sorts by content text, so toString gives one fixed order however the
        // notifications were posted.
        Map<String, String> map = new TreeMap<>();
        for (Notification n : notifications.getAllNotifications())
            map.put(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
                    n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                            + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        return map;
    }

    /** The five daily alarms; TODAY, TOMORROW (DOUBLE categories only) and MID_NIGHT. */
    @Test
    public void specialDayAlarms() {
        String today = AppUtils.getCurrentDate(), tomorrow = AppUtils.getTomorrowDate();
        String todayId = day(today, "Amavasya", "पौष अमावस्या", "amavasya", "03:41", "00:02", "NA", "1");
        day(tomorrow, "Pournima", "पौष पौर्णिमा", "pournima", "03:18", "05:17", "NA", "1");
        // This Festival row for tomorrow must not appear on the TOMORROW alarm, which posts only
        // the Pournima.
        day(tomorrow, "Festival", "दसरा", "dasara", "NA", "NA", "NA", "-1");

        new ReminderScheduler(app).scheduleSpecialDayAlarms();
        assertEquals(5, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        fire("TODAY");
        assertEquals("{आज पौष अमावस्या आहे=अमावस्या | आज पौष अमावस्या आहे\nप्रारंभ: आज 03:41\nसमाप्त: उद्या 00:02}",
                posted().toString());
        String stored;
        // The receiver stores the id it posted under in notification_id, and that id must find the
        // shown notification.
        try (Cursor c = db.rawQuery("SELECT notification_id FROM SpecialDay WHERE id = ?", new String[]{todayId})) {
            c.moveToFirst();
            stored = c.getString(0);
        }
        assertNotNull(notifications.getNotification(Integer.parseInt(stored)));

        fire("TOMORROW");
        // end_day 1 on tomorrow's row puts the end on the day after tomorrow; the TODAY
        // notification is no longer listed.
        assertEquals("{उद्या पौष पौर्णिमा आहे=पौर्णिमा | उद्या पौष पौर्णिमा आहे\nप्रारंभ: दि. " + tomorrow
                + ", 03:18\nसमाप्त: दि. " + AppUtils.getDateAfterDays(2) + ", 05:17}", posted().toString());

        // MID_NIGHT must clear every notification, including the one from TOMORROW.
        fire("MID_NIGHT");
        assertEquals(0, notifications.size());
    }

    /** Special-day timing texts: end today, no end, no timing, special message and default image. */
    @Test
    public void timingTexts() {
        String today = AppUtils.getCurrentDate(), tomorrow = AppUtils.getTomorrowDate();
        // Ends the same day (0) and has a special message, which is shown as its own line.
        day(today, "Ekadashi", "आषाढी एकादशी", "ekadashi", "05:00", "14:13", "पंढरपूर वारी", "0");
        // Has a start but no end: the title and text use चंद्रोदय and show a single time line.
        day(today, "Chaturthi", "संकष्टी चतुर्थी", "chaturthi", "21:19", "NA", "NA", "-1");
        // A festival with no times and image "NA" gets the festival wording plus only the message
        // line.
        day(today, "Festival", "दसरा", "NA", "NA", "NA", "विजयादशमी", "-1");
        fire("TODAY");
        assertEquals("{आज आषाढी एकादशी आहे=एकादशी | आज आषाढी एकादशी आहे\nपंढरपूर वारी\nप्रारंभ: आज 05:00\nसमाप्त: आज 14:13, "
                + "आज संकष्टी चतुर्थी - चंद्रोदय=संकष्टी चतुर्थी चंद्रोदय | आज संकष्टी चतुर्थी - चंद्रोदय\nआज 21:19, "
                + "आजचा सण दसरा - सर्वांना हार्दिक शुभेच्छा!=सण सुखाचा | आजचा सण दसरा - सर्वांना हार्दिक शुभेच्छा!\nविजयादशमी}",
                posted().toString());

        day(tomorrow, "Amavasya", "माघ अमावस्या", "amavasya", "14:18", "NA", "NA", "-1");
        day(tomorrow, "Ekadashi", "जया एकादशी", "ekadashi", "13:52", "16:27", "NA", "0");
        // Keys sort ज before म, so the Ekadashi is listed first though it was inserted second; the
        // Amavasya with no end shows one line, "उद्या 14:18".
        fire("TOMORROW");
        assertEquals("{उद्या जया एकादशी आहे=एकादशी | उद्या जया एकादशी आहे\nप्रारंभ: दि. " + tomorrow + ", 13:52\nसमाप्त: दि. "
                + tomorrow + ", 16:27, उद्या माघ अमावस्या आहे=अमावस्या | उद्या माघ अमावस्या आहे\nउद्या 14:18}",
                posted().toString());
    }
}
