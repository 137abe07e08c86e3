/*
 * Turns saved reminders into AlarmManager alarms that broadcast to AlarmReceiver, cancels them by
 * id, and sets up five fixed daily special-day alarms. A reminder's id is its PendingIntent
 * request code. Scheduling the same id again therefore replaces the old alarm, and cancelReminder
 * with that id removes it. PendingIntent matching ignores extras, which is why cancelReminder can
 * use a bare intent and why the special-day alarms need distinct request codes to stay separate.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.model.RepeatType;
import com.caldedor.calendar.receiver.AlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReminderScheduler {

    public Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    /**
     * The reminder's date must be dd/MM/yyyy and its time HH:mm, since ":00" is appended for the
     * seconds. A time of 09:30 is parsed as 09:30:00 in the device's default time zone.
     */
    public void scheduleReminder(ReminderDetail reminder) {

        Date reminderDate = null;

        int id = reminder.getId();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        String reminderDateString = reminder.getDate() + " " + reminder.getTime() + ":00";

        try {
            reminderDate = sdf.parse(reminderDateString);
        } catch (ParseException e) {
            Log.e("Reminder", "Date format error");
            e.printStackTrace();
        }

        Calendar reminderTime = Calendar.getInstance();

        reminderTime.setTime(reminderDate);


        // Stays 0 for any repeat type not listed, which sends the reminder down the one-shot
        // branch below.
        long reminderIntervalTime = 0;

        //Interval by the repeat type; other types have none.
        switch (reminder.getRepeatType()) {

            case HOUR:
                reminderIntervalTime = DateUtils.HOUR_IN_MILLIS;
                break;
            case DAY:
                reminderIntervalTime = DateUtils.DAY_IN_MILLIS;
                break;
            case WEEK:
                reminderIntervalTime = DateUtils.WEEK_IN_MILLIS;
                break;
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TYPE_OF_EVENT", "REMINDER");
        intent.putExtra("REMINDER_REPEAT_TYPE", reminder.getRepeatType().getValue());
        intent.putExtra("ALARM_ID", reminder.getId());
        intent.putExtra("REPEAT", reminder.isRepeat());
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this id but swaps in the new
        // extras, so AlarmReceiver sees the reminder's current repeat settings.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Clears any alarm already set for this id before the new one is added.
        alarmManager.cancel(pendingIntent);

        // A non-repeating, monthly or zero-interval reminder gets a single exact alarm at its date
        // and time.
        if (!reminder.isRepeat() || reminder.getRepeatType() == RepeatType.MONTH || reminderIntervalTime == 0) {
            Log.i("REMINDER", "Month Alarm");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), pendingIntent);
        } else if (DateUtils.WEEK_IN_MILLIS == reminderIntervalTime) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), reminderIntervalTime, pendingIntent);
        } else {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), reminderIntervalTime, pendingIntent);
        }

    }


    /**
     * Builds an intent that matches the one scheduleReminder used for the same id; extras are not
     * part of matching, so none are added.
     */
    public void cancelReminder(int notifyId) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);

    }


    /**
     * This method schedules Special Day Alarm Managers
     */
    public void scheduleSpecialDayAlarms() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Each slot uses today's date at a fixed hour. If that hour has passed, AlarmManager
        // delivers the first alarm soon after and then once a day.
        Calendar calendar = Calendar.getInstance();

        //Every day 8:00 Am
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TYPE_OF_EVENT", "SPECIAL_DAY");
        // AlarmReceiver receives TODAY from the 8 and 11 o'clock slots, TOMORROW from the 18 and
        // 21 o'clock slots, and MID_NIGHT from the hour 0 slot.
        intent.putExtra("DAY", "TODAY");

        // Request codes differ per slot so the five alarms do not replace one another.
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for the code before a new one is
        // made.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100900, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingIntent);


        //Every day 11:00 Am
        calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TYPE_OF_EVENT", "SPECIAL_DAY");
        intent.putExtra("DAY", "TODAY");

        pendingIntent = PendingIntent.getBroadcast(context, 101100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingIntent);


        //Every day 6:00 Pm
        calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TYPE_OF_EVENT", "SPECIAL_DAY");
        intent.putExtra("DAY", "TOMORROW");

        pendingIntent = PendingIntent.getBroadcast(context, 1001800, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingIntent);


        //Every day 9:00 Pm
        calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TYPE_OF_EVENT", "SPECIAL_DAY");
        intent.putExtra("DAY", "TOMORROW");

        pendingIntent = PendingIntent.getBroadcast(context, 1002100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingIntent);


        //Every day 12:00 Am
        calendar = Calendar.getInstance();

        // Hour 0 of today is past for any call after midnight, so this slot's first delivery comes
        // right after scheduling.
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TYPE_OF_EVENT", "SPECIAL_DAY");
        intent.putExtra("DAY", "MID_NIGHT");

        pendingIntent = PendingIntent.getBroadcast(context, 100100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, pendingIntent);

    }

}
