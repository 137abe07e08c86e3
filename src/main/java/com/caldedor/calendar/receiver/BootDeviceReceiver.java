/*
 * After a boot broadcast, reschedules the special-day alarms and every reminder whose active
 * column is 1. Any reminder already past its date and time is moved to today's date first. It then
 * starts Firebase analytics and subscribes to the Live_Event_MMD messaging topic.
 */
package com.caldedor.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.data.CalendarDbHelper;
import app.data.DataParser;
import app.notification.ReminderScheduler;
import common.util.AppUtils;

import com.caldedor.calendar.model.ReminderDetail;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BootDeviceReceiver extends BroadcastReceiver {

    public CalendarDbHelper dbHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderScheduler reminderScheduler = new ReminderScheduler(context);
        reminderScheduler.scheduleSpecialDayAlarms();

        Log.i("BROADCAST_RECEIVER","Special Day Notification has reset");

        dbHelper = new CalendarDbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only reminders AlarmReceiver has not marked inactive are loaded, so one-shot reminders
        // that already fired are skipped.
        Cursor cursor = database.rawQuery("SELECT * FROM ReminderDetail WHERE active = ?", new String[]{"1"});

        ArrayList<ReminderDetail> reminders = DataParser.toReminderList(cursor);
        cursor.close();

        for (ReminderDetail reminder : reminders){
            Calendar reminderCalendar = AppUtils.toCalendar(reminder.getDate(),reminder.getTime());
            Calendar today = Calendar.getInstance();
            Date todayDate = new Date();
            today.setTime(todayDate);

            // reminders whose time has passed are moved to today
            if (reminderCalendar.before(today)){
                // Only the date changes, in the same dd/MM/yyyy pattern AlarmReceiver uses, and
                // the stored time of day is kept. The row itself is not updated, only the object
                // passed to the scheduler.
                String currentLiveDate = new SimpleDateFormat("dd/MM/yyyy").format(todayDate);
                reminder.setDate(currentLiveDate);
            }
            // Runs for every loaded reminder, whether or not its date was moved.
            reminderScheduler.scheduleReminder(reminder);
        }
        Log.i("BROADCAST_RECEIVER","Active Reminder has reset");
        FirebaseAnalytics.getInstance(context);
        FirebaseMessaging.getInstance().subscribeToTopic("Live_Event_MMD");
    }
}
