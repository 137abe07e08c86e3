/*
 * Drives the reminder list (ReminderView) and editor (AddReminder) under Robolectric and checks
 * both the ReminderDetail table and the alarms ShadowAlarmManager records. It also tests
 * ReminderScheduler directly. A typical path opens the list, adds through the menu, fills the
 * title, sets date and time through the real picker dialogs, chooses repeat, saves, then follows
 * the started intents back to the list. The static next() and menu() helpers are shared with
 * NotesTest through a static import. Dates are built for tomorrow so the chosen time is always in
 * the future.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.*;

import app.data.CalendarDbHelper;
import app.notification.ReminderScheduler;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.model.RepeatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.*;

/** Reminders and the rules they rest on: save refusals and ReminderScheduler's intervals. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The toast expected whenever a save has no usable future time; it is checked twice below.
     */
    private static final String NO_TIME = "कृपया स्मरणपत्रासाठी योग्य वेळ प्रविष्ट करा";
    private final CalendarDbHelper db = new CalendarDbHelper(RuntimeEnvironment.getApplication());

    /**
     * Robolectric's record of the alarms currently set on the app's AlarmManager. Setting an alarm
     * with the same id replaces the earlier entry, and cancelling removes it.
     */
    private static List<ScheduledAlarm> alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Seconds and milliseconds are zeroed so getTimeInMillis() equals the trigger the scheduler
     * derives from the date and "H:mm" strings. For example, tomorrowAt(10, 5) gives tomorrow at
     * 10:05:00.000.
     */
    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Fields are set after the day is added, so an end-of-month or end-of-year rollover has
        // already been applied by Calendar.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Day/month/year without zero padding, with the zero-based month raised by one, matching the
     * stored form: the 5th of the third month gives "5/3/<year>".
     */
    private static String date(Calendar c) {
        return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /** Opens the screen the activity started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the intent the activity started last; a second read returns a later start or null.
        // Building from that same intent keeps its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // The click's effects are posted to the main looper. Idling runs them, so toasts, database
        // writes and started activities are visible once this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date or time tab and confirms the picker with the given values. */
    private static void pick(View tab, int a, int b, int c) {
        // For a date tab, a, b and c are year, zero-based month and day. For a time tab, a and b
        // are hour and minute and c is unused. The dialog type decides which applies.
        tab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).updateDate(a, b, c);
        else ((TimePickerDialog) dialog).updateTime(a, b);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first stored reminder as "description|date|time|repeat|repeatType|active", or null. */
    private String stored() {
        // repeat and active are stored as 1 or 0, giving for example "Pay the bill\nat the
        // bank|<date>|10:05|1|Week|1".
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT description||'|'||date||'|'||time||'|'||"
                + "repeat||'|'||repeatType||'|'||active FROM ReminderDetail", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void addEditAndDeleteFromTheList() {
        ReminderView list = Robolectric.buildActivity(ReminderView.class).setup().get();
        menu(list, R.id.menu_item_add_reminder);
        AddReminder add = next(list, AddReminder.class);
        add.reminderTitleView.setText("Pay the bill\nat the bank");
        Calendar when = tomorrowAt(10, 5);
        pick(add.dateLayout, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE));
        // Chosen as 10 and 5, the time is stored as "10:05".
        pick(add.timeLayout, 10, 5, 0);
        add.repeatSwitch.performClick();
        add.repeatTypeLayout.performClick();
        // List item 2 is the weekly type, as the stored "Week" and the week-long interval show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        add.repeatSwitch.performClick(); // off and on again keeps the chosen type
        assertEquals("Off", add.repeatView.getText().toString());
        add.repeatSwitch.performClick();
        menu(add, R.id.menu_item_save_reminder);

        // A single string comparison covers the title with its newline, the date, time, repeat
        // flag, type and active flag.
        assertEquals("Pay the bill\nat the bank|" + date(when) + "|10:05|1|Week|1", stored());
        ScheduledAlarm alarm = alarms().get(0);
        // Joined into one string so a failure shows both values. The trigger is tomorrow at 10:05
        // and the interval is one week.
        assertEquals(when.getTimeInMillis() + "/" + DateUtils.WEEK_IN_MILLIS, alarm.getTriggerAtMs() + "/" + alarm.getIntervalMs());

        // The list shows it; a tap opens it for editing; switched off and saved, its alarm goes.
        list = next(add, ReminderView.class);
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        // The list row shows only the first line of the title.
        assertEquals("Pay the bill", ((TextView) row.findViewById(R.id.text_reminder_title)).getText().toString());
        shadowOf(list.listView).performItemClick(0);
        AddReminder edit = next(list, AddReminder.class);
        assertEquals("Pay the bill\nat the bank", edit.reminderTitleView.getText().toString());
        // The editor shows the stored repeat as "Every Week" rather than the raw type.
        assertEquals("Every Week", edit.repeatView.getText().toString());
        // With fab2 clicked and the reminder saved, active becomes 0 and the alarm is cancelled,
        // while the repeat type stays stored.
        edit.fab2.performClick();
        menu(edit, R.id.menu_item_save_reminder);
        assertTrue(alarms().isEmpty());
        assertTrue(stored(), stored().endsWith("|Week|0"));

        // Deleted with the row's button.
        ListView listView = next(edit, ReminderView.class).listView;
        // Deleting through the row button removes the row from both the adapter and the table.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.btn_reminder_delete).performClick();
        assertEquals(0, listView.getAdapter().getCount());
        assertNull(stored());
    }

    @Test
    public void saveRefusesBlankTitleMissingOrPastTime_deleteAndDiscard() {
        AddReminder add = Robolectric.buildActivity(AddReminder.class).setup().get();
        // A whitespace-only title is refused before any time check.
        add.reminderTitleView.setText(" \n ");
        menu(add, R.id.menu_item_save_reminder);
        assertEquals("स्मरणपत्र शीर्षक रिक्त असू शकत नाही, कृपया पुन्हा प्रयत्न करा", ShadowToast.getTextOfLatestToast());
        add.reminderTitleView.setText("Call home");
        // With a title but no time set, the missing time is reported next.
        menu(add, R.id.menu_item_save_reminder);
        assertEquals(NO_TIME, ShadowToast.getTextOfLatestToast());
        // Midnight today is already past, so the picker itself refuses it with its own toast, and
        // the editor stays open.
        pick(add.timeLayout, 0, 0, 0); // earlier today: refused by the picker
        assertEquals("आपण केवळ पुढील वेळेची निवड करू शकता, कृपया पुन्हा प्रयत्न करा", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Discard returns to the list without writing a row.
        menu(add, R.id.menu_item_discard_reminder);
        next(add, ReminderView.class);
        assertNull(stored());

        // A stored active reminder whose time has passed is refused; delete removes row and alarm.
        db.getWritableDatabase().execSQL("INSERT INTO ReminderDetail(description, date, time, repeat, repeatType,"
                + " active) VALUES ('Old', '1/1/2020', '9:00', 0, 'Hour', 1)");
        // Only the id and time are set, enough to put an alarm under id 1, so the test can show
        // that delete cancels it.
        ReminderDetail r = new ReminderDetail();
        r.setId(1);
        r.setTime("9:00");
        new ReminderScheduler(RuntimeEnvironment.getApplication()).scheduleReminder(r);
        // REMINDER_ID loads the seeded row. Its date in 2020 is past, so saving gets NO_TIME even
        // though a time is stored.
        AddReminder edit = Robolectric.buildActivity(AddReminder.class,
                new Intent().putExtra("REMINDER_ID", 1)).setup().get();
        menu(edit, R.id.menu_item_save_reminder);
        assertEquals(NO_TIME, ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Deleting an existing reminder removes both its row and the alarm registered for its id.
        menu(edit, R.id.menu_item_delete_reminder);
        assertTrue(alarms().isEmpty());
        assertNull(stored());
    }

    @Test
    public void schedulerIntervals_repeatingAndExact() {
        // Each ReminderDetail keeps its default id, so every call replaces the previous alarm and
        // the list always holds exactly one.
        ReminderScheduler scheduler = new ReminderScheduler(RuntimeEnvironment.getApplication());
        Calendar when = tomorrowAt(7, 30);
        // Indexed by type.ordinal(), so this order must follow RepeatType's declaration order. The
        // fourth type gets no interval even when repeat is on.
        long[] intervals = {DateUtils.HOUR_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0};
        for (RepeatType type : RepeatType.values()) {
            for (boolean repeat : new boolean[]{true, false}) {
                ReminderDetail r = new ReminderDetail();
                r.setDate(date(when));
                r.setTime("7:30");
                r.setRepeat(repeat);
                r.setRepeatType(type);
                scheduler.scheduleReminder(r);
                assertEquals(1, alarms().size()); // the same id replaces the earlier alarm
                ScheduledAlarm alarm = alarms().get(0);
                // A non-repeating reminder gets interval 0 whatever its type.
                long interval = repeat ? intervals[type.ordinal()] : 0;
                assertEquals(type + " " + repeat, interval, alarm.getIntervalMs());
                assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
                // Only alarms with no interval are checked for an exact window.
                if (interval == 0) assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
            }
        }
    }
}
