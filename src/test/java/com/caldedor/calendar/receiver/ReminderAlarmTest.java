/*
 * Runs reminder alarms end to end. Rows go straight into ReminderDetail and ReminderScheduler sets
 * the alarm; sending the shadow AlarmManager's PendingIntent stands in for the alarm going off,
 * and the main looper is idled so the receiver runs. Each test then reads the notification, the
 * rewritten row and the next alarm. The boot test matches the whole alarm list against five daily
 * special-day times plus one alarm per active reminder.
 */
package com.caldedor.calendar.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.DateUtils;

import app.data.CalendarDbHelper;
import app.data.DataParser;
import app.notification.ReminderScheduler;

import com.caldedor.calendar.layout.AddReminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.*;

/** A reminder's alarm reaches AlarmReceiver; BOOT_COMPLETED schedules alarms again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CalendarDbHelper db = new CalendarDbHelper(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
    private final SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Gives the local time days from today at hour:minute with seconds and millis zeroed, e.g.
     * at(1, 8, 15) is tomorrow 08:15:00.000, so it compares exactly with stored times that carry
     * no seconds.
     */
    private static Calendar at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Stores a reminder as the editor's save does and returns its id. */
    private int store(Calendar when, boolean repeat, String repeatType, boolean active) {
        // The time is written unpadded, e.g. "8:15" or "7:0", and the description holds a newline
        // that the notification text must keep; the new id is read back as max(id).
        db.getWritableDatabase().execSQL("INSERT INTO ReminderDetail(description, date, time, repeat, repeatType, active)"
                + " VALUES ('Pay rent\nto the owner', ?, ?, ?, ?, ?)", new Object[]{dmy.format(when.getTime()),
                when.get(Calendar.HOUR_OF_DAY) + ":" + when.get(Calendar.MINUTE), repeat, repeatType, active});
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT max(id) FROM ReminderDetail", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Schedules the stored reminder as the editor's save does, and fires its alarm. */
    private int storeAndFire(boolean repeat, String repeatType) throws Exception {
        int id = store(at(1, 8, 15), repeat, repeatType, true);
        try (Cursor c = db.queryReminderById(String.valueOf(id))) {
            new ReminderScheduler(app).scheduleReminder(DataParser.toReminderDetail(c));
        }
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private String stored(int id) {
        try (Cursor c = db.queryReminderById(String.valueOf(id))) {
            c.moveToFirst();
            // Joins columns 2 and 6 as date|active, e.g. "dd/MM/yyyy|1" for a row that was moved
            // on and is still active.
            return c.getString(2) + "|" + c.getString(6);
        }
    }

    private String title(int id) {
        return shown.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void monthlyReminderNotifiesWithOkayAndMovesToNextMonth() throws Exception {
        int id = storeAndFire(true, "Month");

        Notification n = shown.getNotification(id);
        assertEquals("Reminder : Month", title(id));
        assertEquals("Pay rent\nto the owner", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AddReminder.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("REMINDER_ID", -1));

        // Stored and scheduled again on the same day next month, still active.
        Calendar next = at(1, 8, 15);
        // Calendar.add(MONTH, 1) keeps the day of month and clamps at month end, e.g. 31 Jan
        // becomes 28 or 29 Feb.
        next.add(Calendar.MONTH, 1);
        assertEquals(dmy.format(next.getTime()) + "|1", stored(id));
        // The new trigger must match that date at 08:15:00.000 to the millisecond.
        assertEquals(next.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        // Okay dismisses the notification through ReminderUtil.
        assertEquals("Okay", n.actions[0].title.toString());
        // The notification is posted under the reminder id, so sending Okay's intent must remove
        // that id.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown.getNotification(id));
    }

    @Test
    public void oneShotIsMadeInactiveEvenWithMonthType_hourlyIsLeftAsItIs() throws Exception {
        // The editor keeps the chosen type when repeat is off: a one-shot "Month" is not moved on.
        int once = storeAndFire(false, "Month");
        assertEquals("Reminder", title(once));
        // A one-shot reminder gets no " : type" suffix, is stored with active 0, and leaves no
        // alarm even with a Month type.
        assertTrue(stored(once).endsWith("|0"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        int hourly = storeAndFire(true, "Hour");
        assertEquals("Reminder : Hour", title(hourly));
        // Both rows hold tomorrow at 08:15, so strings that are equal apart from the flag show
        // that an Hour reminder keeps its date and stays active.
        assertEquals(stored(once).replace("|0", "|1"), stored(hourly));
    }

    @Test
    public void bootReschedulesSpecialDaysAndActiveReminders_pastOnesToday() {
        // Three rows: an active one-shot three days ago at 09:00, a weekly one in two days at
        // 07:30, and an inactive one in two days at 06:00, which must get no alarm.
        store(at(-3, 9, 0), false, "Hour", true);
        store(at(2, 7, 30), true, "Week", true);
        store(at(2, 6, 0), false, "Hour", false);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // keyed to the second: the special-day times keep the current milliseconds
        Map<String, Long> intervals = new HashMap<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Each alarm is keyed by TYPE_OF_EVENT plus its trigger seconds and mapped to its
            // repeat interval; map equality also rules out any extra alarm.
            intervals.put(shadowOf(a.operation).getSavedIntent().getStringExtra("TYPE_OF_EVENT")
                    + a.getTriggerAtMs() / 1000, a.getIntervalMs());
        }
        Map<String, Long> expected = new HashMap<>();
        // Special-day alarms fall at 08:00, 11:00, 18:00, 21:00 and 00:00 today, each repeating
        // daily; at(0, 0, 0) is today's midnight.
        for (int hour : new int[]{8, 11, 18, 21, 0}) {
            expected.put("SPECIAL_DAY" + at(0, hour, 0).getTimeInMillis() / 1000, DateUtils.DAY_IN_MILLIS);
        }
        // The one-shot from three days ago is expected today at 09:00 with interval 0, while the
        // weekly one keeps its own date.
        expected.put("REMINDER" + at(0, 9, 0).getTimeInMillis() / 1000, 0L);
        expected.put("REMINDER" + at(2, 7, 30).getTimeInMillis() / 1000, DateUtils.WEEK_IN_MILLIS);
        assertEquals(expected, intervals);
    }
}
