package com.caldedor.calendar.receiver;

import static app.notification.LiveEventTest.notifications;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.os.Looper;

import app.data.CalendarDbHelper;
import app.notification.ReminderNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.util.AppUtils;

/** Job 23: the reminder notification's Okay goes to ReminderUtil, which dismisses it (alerts: MessageNotificationTest). */
@RunWith(RobolectricTestRunner.class)
public class ReminderUtilTest {

    @Test
    public void okayDismissesTheReminderNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarDbHelper db = new CalendarDbHelper(app);
        ContentValues reminder = new ContentValues();
        reminder.put("description", "Pay the bill");
        reminder.put("date", AppUtils.getCurrentDate());
        reminder.put("time", "10:30");
        reminder.put("repeat", "0");
        reminder.put("active", "1");
        int id = (int) db.getWritableDatabase().insert("ReminderDetail", null, reminder);
        new ReminderNotifier(app, db).showReminderNotification(id);

        Notification.Action okay = notifications().getNotification(id).actions[0];
        assertEquals("Okay", okay.title.toString());
        okay.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications().getNotification(id));
    }
}
