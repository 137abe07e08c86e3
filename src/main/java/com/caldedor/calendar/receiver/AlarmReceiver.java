/*
 * Handles alarm broadcasts, choosing the work by the TYPE_OF_EVENT extra. One type cancels a
 * notification. REMINDER shows a stored reminder, then either reschedules it a month later or
 * marks it inactive. SPECIAL_DAY clears notifications and posts one per special day of today, or
 * of tomorrow for categories marked DOUBLE. Each database branch opens a new CalendarDbHelper,
 * keeps it in a field for the rest of the call and closes it at the end. Message text comes from
 * the category's templates, with {Name_Of_Event} replaced by the event name, plus the day's
 * special message and timing lines.
 */
package com.caldedor.calendar.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import app.data.CalendarDbHelper;
import app.data.DataParser;
import app.notification.NotificationHelper;
import app.notification.NotifierDeps;
import app.notification.ReminderNotifier;
import app.notification.ReminderScheduler;
import app.res.text.builder.TextUtil;
import common.util.AppUtils;

import com.caldedor.calendar.model.Category;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.model.RepeatType;
import com.caldedor.calendar.model.SpecialDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set anew by each SPECIAL_DAY broadcast; its store is the database helper used for queries,
     * and its context is the one notifications are posted with.
     */
    public NotifierDeps specialDayManager;
    /**
     * Reassigned by each REMINDER or SPECIAL_DAY broadcast and closed at the end of that branch,
     * so no helper stays open between broadcasts.
     */
    public CalendarDbHelper dbHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BROADCAST_RECEIVER","Received Event ");
        // Broadcasts with no intent, no extras or no TYPE_OF_EVENT are ignored, and a type
        // matching no case falls through the switch doing nothing.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle!=null) {
                String typeOfEvent = (String) bundle.get("TYPE_OF_EVENT");
                Log.i("BROADCAST_RECEIVER","Type Of Event "+typeOfEvent);
                if (typeOfEvent!=null) {
                    switch (typeOfEvent) {
                        case "ALERT NOTIFICATION":
                            // The cast unboxes the extra, so this branch needs NOTIFICATION_ID to
                            // be present as an Integer.
                            int notificationId = (Integer) bundle.get("NOTIFICATION_ID");
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                            break;
                        case "REMINDER":
                            // Both extras must be set by the code that scheduled the alarm. For a
                            // repeating reminder a null repeat type throws at the equals below, and
                            // a missing ALARM_ID throws on unboxing.
                            String repeatType = (String) bundle.get("REMINDER_REPEAT_TYPE");
                            int alarmId = (Integer) bundle.get("ALARM_ID");

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Clears any untagged notification posted under the alarm id before
                            // the reminder is shown.
                            notificationManager.cancel(null, alarmId);

                            dbHelper = new CalendarDbHelper(context);
                            // Reminder rows are looked up by the alarm id as text, so the alarm id
                            // and the reminder id are the same number.
                            Cursor cursor = dbHelper.queryReminderById(String.valueOf(alarmId));
                            ReminderDetail reminderDetail = DataParser.toReminderDetail(cursor);
                            cursor.close();


                            ReminderNotifier reminderNotifier = new ReminderNotifier(context,dbHelper);

                            // Decided before the notification is shown. Only rows with repeat set
                            // and an extra equal to the monthly value move forward; other
                            // repeating reminders are not rescheduled here and stay active.
                            final boolean monthly = reminderDetail.isRepeat() && repeatType.equals(RepeatType.MONTH.getValue());
                            // ReminderNotifier gets the same open dbHelper, which is only closed
                            // at the end of this branch.
                            reminderNotifier.showReminderNotification(alarmId);

                            // repeating monthly reminders move on to the same day of the next month
                            if (monthly){
                                String oldDate = reminderDetail.getDate();
                                // Stored reminder dates use day/month/year, the same pattern
                                // BootDeviceReceiver writes.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Date date = null;
                                try {
                                    date = sdf.parse(oldDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Calendar.add keeps the day of month where it can and otherwise
                                // clamps it, e.g. 31/01 plus one month gives the last day of
                                // February.
                                calendar.add(Calendar.MONTH, 1);
                                String nextMonth = sdf.format(calendar.getTime());

                                reminderDetail.setDate(nextMonth);
                                ReminderScheduler reminderScheduler = new ReminderScheduler(context);
                                // The new date is saved before scheduling, so the row and the next
                                // alarm agree and a reboot reschedules from the new date.
                                dbHelper.updateReminder(reminderDetail);

                                Log.i("BROADCAST_RECEIVER",reminderDetail.toString());
                                Log.i("BROADCAST_RECEIVER","NextMonth "+nextMonth);
                                reminderScheduler.scheduleReminder(reminderDetail);

                            }



                            // One-shot reminders are switched off so that BootDeviceReceiver,
                            // which reloads only rows with active = 1, does not schedule them
                            // again.
                            if (!reminderDetail.isRepeat()){
                                ContentValues values = new ContentValues();
                                // ContentValues binds the boolean false as 0 in SQLite, so the row
                                // no longer matches the boot query.
                                values.put("active", false);

                                SQLiteDatabase db = dbHelper.getWritableDatabase();

                                db.update("ReminderDetail", values, "id=?", new String[]{String.valueOf(alarmId)});
                            }
                            // Closed after every REMINDER path, including the monthly one that
                            // used this helper for its update.
                            dbHelper.close();
                            break;
                        case "SPECIAL_DAY":
                            dbHelper = new CalendarDbHelper(context);
                            specialDayManager = new NotifierDeps(context,dbHelper);
                            // cancelAllNotifications runs first for every DAY value, before any
                            // new notification is posted.
                            NotificationHelper.cancelAllNotifications(context);
                            // The DAY extra must be set: switching on a null String throws, and a
                            // value matching no case only clears notifications and closes the
                            // helper.
                            String when = (String) bundle.get("DAY");
                            switch (when){
                                // MID_NIGHT does no more than the clearing already done above.
                                case "MID_NIGHT":
                                    NotificationHelper.cancelAllNotifications(context);
                                    break;
                                case "TODAY":
                                    // Today's rows are selected by the date string
                                    // AppUtils.getCurrentDate returns.
                                    String todayDate = AppUtils.getCurrentDate();
                                    Cursor todayCursor = specialDayManager.store.querySpecialDay(todayDate);
                                    ArrayList<SpecialDay> todayDays = DataParser.toSpecialDayList(todayCursor);
                                    todayCursor.close();
                                    // A second clear; the notifications posted in the loop below
                                    // come after it and are not affected.
                                    NotificationHelper.cancelAllNotifications(specialDayManager.context);
                                    Log.i("SPECIAL_DAY", "Today's Special Day ");
                                    Log.i("SPECIAL_DAY", todayDays.toString());
                                    // One notification per special day; each looks up its category
                                    // for the title, templates, timing flag and notification day.
                                    for (SpecialDay day : todayDays) {
                                        Cursor categoryCursor = specialDayManager.store.queryCategory(day.getCategory());
                                        Category category = DataParser.toCategory(categoryCursor);
                                        categoryCursor.close();
                                        String nameOfEvent = day.getNameOfEvent();
                                        // The template used for today's notices; every
                                        // {Name_Of_Event} in it is replaced with the event name.
                                        String message = category.getDefaultMessageCurrent()
                                                .replace("{Name_Of_Event}", nameOfEvent);
                                        String timing;
                                        // Boolean.valueOf is true only for the text true in any
                                        // letter case; null or any other value leaves timing
                                        // empty.
                                        if (Boolean.valueOf(category.getTiming())) {
                                            // Built before the end-day check, but only used when
                                            // an end exists and endDay is not "0".
                                            String tomorrowEnd = TextUtil.appendEndTime(day,
                                                    TextUtil.newBuilder("\u0909\u0926\u094d\u092f\u093e "));
                                            StringBuilder builder;
                                            String end;
                                            // An end is shown only when endDay is not "-1" and
                                            // endTime is not "NA"; otherwise timing is one prefix
                                            // followed by the start time alone.
                                            if (!"-1".equals(day.getEndDay()) && !"NA".equals(day.getEndTime())) {
                                                // An endDay of "0" uses the prefix built in place
                                                // here; any other value, such as "1" or "5", uses
                                                // the prefix in tomorrowEnd, however many days it
                                                // names.
                                                end = "0".equals(day.getEndDay())
                                                        ? TextUtil.appendEndTime(day, TextUtil.newBuilder("\u0906\u091c ")) : tomorrowEnd;
                                                builder = TextUtil.newBuilder("\u092a\u094d\u0930\u093e\u0930\u0902\u092d: \u0906\u091c ");
                                                builder.append(day.getStartTime());
                                                builder.append("\n");
                                                builder.append("\u0938\u092e\u093e\u092a\u094d\u0924");
                                                builder.append(":");
                                                builder.append(" ");
                                            } else {
                                                builder = TextUtil.newBuilder("\u0906\u091c ");
                                                end = day.getStartTime();
                                            }
                                            // With an end, timing is two lines: a prefix and the
                                            // start time, then the closing label, a colon, a space
                                            // and the end text; without an end it is one line.
                                            timing = builder.append(end).toString();
                                        } else {
                                            timing = "";
                                        }
                                        String fullMessage;
                                        // "NA" is the sentinel for no special message; any other
                                        // value is added on its own line.
                                        if (!"NA".equals(day.getSpecialMessage())) {
                                            fullMessage = message + "\n" + day.getSpecialMessage();
                                        } else {
                                            fullMessage = message;
                                        }
                                        // Timing is empty only when the category's timing flag is
                                        // off, so that case adds no trailing line.
                                        if (!"".equals(timing)) {
                                            fullMessage = TextUtil.concat(fullMessage, "\n", timing);
                                        }
                                        // "NA" falls back to the app_icon drawable.
                                        String imageName = !"NA".equals(day.getImageName()) ? day.getImageName()
                                                : "app_icon";
                                        int icon = AppUtils.getDrawableId(specialDayManager.context, imageName);
                                        // The short template message is passed alongside the full
                                        // text, and the returned notification id is stored below.
                                        int shownNotificationId = NotificationHelper.showSpecialDayNotification(specialDayManager.context,
                                                day.getLink(), category.getTittle(), fullMessage, message, icon);
                                        SQLiteOpenHelper helper = specialDayManager.store;
                                        String id = day.getId();
                                        String notificationIdValue = String.valueOf(shownNotificationId);
                                        // Records the returned id as text in notification_id of
                                        // this day's row; the TOMORROW branch records nothing.
                                        helper.getWritableDatabase()
                                                .execSQL("UPDATE SpecialDay SET notification_id = ? WHERE id = ?",
                                                new Object[]{notificationIdValue, id});
                                        Log.i("SPECIAL_DAY", "Updated Day Against Notification");
                                    }
                                    break;
                                case "TOMORROW":
                                    // Tomorrow's rows come from AppUtils.getTomorrowDate, with no
                                    // second clear.
                                    String tomorrowDate = AppUtils.getTomorrowDate();
                                    Cursor tomorrowCursor = specialDayManager.store.querySpecialDay(tomorrowDate);
                                    ArrayList<SpecialDay> tomorrowDays = DataParser.toSpecialDayList(tomorrowCursor);
                                    tomorrowCursor.close();
                                    Log.i("SPECIAL_DAY", "Tomorrow's Special Day ");
                                    Log.i("SPECIAL_DAY", tomorrowDays.toString());
                                    for (SpecialDay day : tomorrowDays) {
                                        Cursor categoryCursor = specialDayManager.store.queryCategory(day.getCategory());
                                        Category category = DataParser.toCategory(categoryCursor);
                                        categoryCursor.close();
                                        // only categories notified on both days get an advance notice
                                        if ("DOUBLE".equals(category.getNotificationDay())) {
                                            String nameOfEvent = day.getNameOfEvent();
                                            String message = category.getDefaultMessagePrevious()
                                                    .replace("{Name_Of_Event}", nameOfEvent);
                                            String timing;
                                            if (Boolean.valueOf(category.getTiming())) {
                                                if (!"-1".equals(day.getEndDay()) && !"NA".equals(day.getEndTime())) {
                                                    // Here endDay must be numeric or parseInt throws;
                                                    // the offset passed is endDay + 1, e.g. an endDay of
                                                    // 2 asks getDateAfterDays for 3.
                                                    int endDay = Integer.parseInt(day.getEndDay());
                                                    String endText = TextUtil.newBuilder("\u0926\u093f. ")
                                                            .append(AppUtils.getDateAfterDays(endDay + 1)).append(",").append(" ")
                                                            .append(day.getEndTime()).toString();
                                                    // Two lines: a prefix, tomorrow's date, a comma and
                                                    // the start time, then the closing label, a colon, a
                                                    // space and endText.
                                                    timing = TextUtil.appendAll(TextUtil.newBuilder("\u092a\u094d\u0930\u093e\u0930\u0902\u092d: \u0926\u093f. ")
                                                            .append(AppUtils.getTomorrowDate()).append(",").append(" ")
                                                            .append(day.getStartTime()).append("\n"),
                                                            "\u0938\u092e\u093e\u092a\u094d\u0924", ":", " ", endText);
                                                } else {
                                                    // Without an end, only one prefix and the start time
                                                    // are shown.
                                                    timing = TextUtil.newBuilder("\u0909\u0926\u094d\u092f\u093e ")
                                                            .append(day.getStartTime()).toString();
                                                }
                                            } else {
                                                timing = "";
                                            }
                                            String fullMessage;
                                            if (!"NA".equals(day.getSpecialMessage())) {
                                                fullMessage = message + "\n" + day.getSpecialMessage();
                                            } else {
                                                fullMessage = message;
                                            }
                                            // Same assembly as TODAY: the message, then the
                                            // optional special message and the optional timing,
                                            // each on its own line.
                                            String text = !"".equals(timing) ? TextUtil.concat(fullMessage, "\n", timing) : fullMessage;
                                            String imageName = !"NA".equals(day.getImageName()) ? day.getImageName()
                                                    : "app_icon";
                                            int icon = AppUtils.getDrawableId(specialDayManager.context, imageName);
                                            String tittle = category.getTittle();
                                            // Unlike TODAY, the id of this notification is not
                                            // saved to the row.
                                            NotificationHelper.showSpecialDayNotification(specialDayManager.context,
                                                    day.getLink(), tittle, text, message, icon);
                                        }
                                    }
                                    break;
                            }
                            // Closed for every DAY value once the inner switch is done.
                            dbHelper.close();
                            break;
                    }
                }
            }
        }
    }
}
