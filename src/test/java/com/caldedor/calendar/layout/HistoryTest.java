/*
 * Tests the History screen against rows seeded straight into the SpecialDay and Panchang tables.
 * insert and insertDay write rows, open builds the activity, and the test reads the adapter's row
 * views and the started intents. The checks cover which days are listed, their titles and timings,
 * tap handling, long-press and menu sharing, and the empty case. Rows must be written before open,
 * because the list and the Panchang header are loaded during setup.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import android.widget.*;
import app.data.CalendarDbHelper;
import com.caldedor.calendar.R;
import common.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** History, opened from the main screen's notification-history menu item. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Takes alternating column names and values; an odd count runs past the array end on the last
     * pair.
     */
    static void insert(String table, String... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        new CalendarDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, row);
    }

    /**
     * Every row gets the same times, 06:10 to 08:30, and an end_day of "0". The image name is the
     * lower-cased category, and the search tag is the event name.
     */
    static void insertDay(String date, String category, String name, String link, String message) {
        insert("SpecialDay", "date", date, "category", category, "name_of_event", name, "image_name", category.toLowerCase(),
                "link", link, "start_time", "06:10", "end_time", "08:30", "special_message", message,
                "end_day", "0", "search_tag", name);
    }

    private static History open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), History.class);
        return Robolectric.buildActivity(History.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT.
     */
    private static String sharedText(History activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void listsTodayAndTomorrowsDoubleDaysWithPanchangTapShareAndShareAll() {
        String today = AppUtils.getCurrentDate(), tomorrow = AppUtils.getTomorrowDate();
        insertDay(today, "Festival", "Utsav", "http://127.0.0.1:9/utsav", "Shubhechha");
        insertDay(today, "Ekadashi", "Vrat", "NA", "NA");
        insertDay(tomorrow, "Amavasya", "Amavas", "NA", "NA");   // DOUBLE: listed
        insertDay(tomorrow, "Festival", "Udyacha", "NA", "NA");  // SINGLE: not listed
        insert("Panchang", "date", today, "tithiInfo", "Tithi", "tithiTime", "06:12", "nakshatraInfo", "NA",
                "yogInfo", "NA", "karanInfo", "NA", "chandrarashiInfo", "NA");

        History activity = open();
        // The NA Panchang fields produce no text, so only the tithi line appears, with the same
        // "पर्यंत" suffix that MainActivity's dialog uses.
        assertEquals("Tithi 06:12 पर्यंत\n", text(activity.getWindow().getDecorView(), R.id.txt_tithi));
        ListView list = activity.findViewById(R.id.listview_history);
        assertEquals(4, activity.adapter.getCount());   // three days and the trailing placeholder
        assertEquals("MMD_EMPTY", activity.adapter.getItem(3).getId());
        // Index 2 is tomorrow's Amavasya row, so its title uses the "tomorrow" form of the phrase.
        assertEquals("उद्या Amavas आहे", text(activity.adapter.getView(2, null, list), R.id.history_title));
        View vrat = activity.adapter.getView(1, null, list);
        assertEquals("प्रारंभ: आज 06:10\nसमाप्त: आज 08:30", text(vrat, R.id.history_timing));

        // A tap opens the link, a quick repeat on the same row is ignored, a row without one says so.
        View utsav = activity.adapter.getView(0, null, list);
        // The two clicks come back to back on the same row, and the second is ignored. That leaves
        // exactly one started intent, so the null check after the Vrat click proves the Vrat row
        // started nothing.
        list.performItemClick(utsav, 0, 0);
        list.performItemClick(utsav, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewContainer.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/utsav", web.getStringExtra("url"));
        list.performItemClick(vrat, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("अधिक माहिती उपलब्ध नाही", ShadowToast.getTextOfLatestToast());

        // A long press shares that row; the menu shares them all.
        list.getOnItemLongClickListener().onItemLongClick(list, utsav, 0, 0);
        assertTrue(sharedText(activity).startsWith("आजचा सण Utsav - सर्वांना हार्दिक शुभेच्छा!\nShubhechha\n"));
        shadowOf(activity).clickMenuItem(R.id.menu_item_history_share);
        String all = sharedText(activity);
        // The message text is used as the failure description, so a mismatch shows the full shared
        // text. The check also confirms that the single Festival day of tomorrow is left out.
        assertTrue(all, all.contains("Shubhechha\nआजचा सण Utsav") && all.contains("आज Vrat आहे\nप्रारंभ: आज 06:10")
                && all.contains(" Amavas आहे") && !all.contains("Udyacha"));
    }

    /**
     * With no rows the adapter is empty, with no placeholder row either. The menu share starts
     * nothing and shows a toast instead.
     */
    @Test
    public void nothingToShareOnADayWithoutSpecialDays() {
        History activity = open();
        assertEquals(0, activity.adapter.getCount());
        shadowOf(activity).clickMenuItem(R.id.menu_item_history_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("सामायिक करण्यासाठी माहिती उपलब्ध नाही", ShadowToast.getTextOfLatestToast());
    }
}
