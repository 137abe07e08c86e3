/*
 * Robolectric tests of the app's SQLite helper, run against a database built from the packaged
 * asset text files. They cover seeding on create, the CSV reader, and the upgrade path that keeps
 * user data. Robolectric gives each test a fresh application data directory, so every test starts
 * with no database file.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldedor.calendar.model.ReminderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarDbHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * queryNumEntries counts the table's rows, i.e. SELECT COUNT(*).
     */
    private static long count(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Returns column 0 of the first row. try-with-resources closes the cursor even when an assert
     * later fails.
     */
    private static String first(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** A fresh install creates every table and seeds three of them from the assets. */
    @Test
    public void createSeedsTablesFromAssets() {
        // getWritableDatabase runs the helper's create step on the empty file, which is the
        // seeding checked below.
        SQLiteDatabase db = new CalendarDbHelper(context).getWritableDatabase();
        assertEquals(5, count(db, "Category"));
        assertEquals(17, count(db, "SpecialDay"));
        assertEquals(7, count(db, "Panchang"));
        for (String table : new String[]{"ReminderDetail", "NoteDetail", "SpecialEvent", "Live_Event_Status"})
            assertEquals(table, 0, count(db, table));

        // Fields land in their own columns (Marathi text read whole, header skipped).
        assertEquals("true|DOUBLE|आज {Name_Of_Event} आहे|उद्या {Name_Of_Event} आहे|अमावस्या",
                first(db, "SELECT timing||'|'||notification_day||'|'||default_message_current||'|'"
                        + "||default_message_previous||'|'||tittle FROM Category WHERE category = ?", "Amavasya"));
        // Joining the columns with '|' checks every field in one assert, and a mismatch shows
        // which column is off.
        assertEquals("Festival|मकर संक्रांती|makar_sankranti|NA|NA|तिळगुळ घ्या गोड गोड बोला|-1|festival sankranti",
                first(db, "SELECT category||'|'||name_of_event||'|'||image_name||'|'||start_time||'|'||end_time"
                        + "||'|'||special_message||'|'||end_day||'|'||search_tag FROM SpecialDay WHERE date = ?", "14/01/2022"));
    }

    /** CSV reader: header skipped, plain comma split, fields trimmed; a missing file gives no rows. */
    @Test
    public void readAssetCsv() {
        // 5 rows come back once the header line is skipped, and row 4 is the last category.
        List<List<String>> rows = new DataParser().readAssetCsv(context, "categories_data.txt");
        assertEquals(5, rows.size());
        assertEquals(Arrays.asList("Chaturthi", "true", "SINGLE", "chaturthi", "आज {Name_Of_Event} - चंद्रोदय",
                "उद्या {Name_Of_Event} आहे", "संकष्टी चतुर्थी चंद्रोदय"), rows.get(4));
        // A missing asset gives an empty list rather than an exception.
        assertTrue(new DataParser().readAssetCsv(context, "no_such_file.txt").isEmpty());
    }

    /** An upgrade from an older version keeps reminders and notes and reseeds the rest. */
    @Test
    public void upgradeKeepsRemindersAndNotes() {
        // Creates a version-10 database under the same name CalendarDbHelper uses. Opening
        // CalendarDbHelper afterwards therefore upgrades it to 11, which getVersion confirms.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "CalendarDB", null, 10) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ReminderDetail(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,date DATE,time DATE,repeat TEXT,repeatType TEXT,active TEXT)");
                db.execSQL("CREATE TABLE NoteDetail(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,last_updated_date DATE)");
                db.execSQL("CREATE TABLE Category(category TEXT)");
                db.execSQL("CREATE TABLE SpecialEvent(title TEXT)");
                db.execSQL("INSERT INTO ReminderDetail(description,date,time,repeat,repeatType,active) VALUES('Pay rent','05/01/2022','09:30','1','Month','1')");
                db.execSQL("INSERT INTO NoteDetail(description,last_updated_date) VALUES('Buy milk','04/01/2022')");
                db.execSQL("INSERT INTO Category(category) VALUES('Old')");
                db.execSQL("INSERT INTO SpecialEvent(title) VALUES('Old event')");
            }

            // Left empty because this helper only ever creates version 10.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        // Closed before CalendarDbHelper opens the file, so the two helpers never hold it at the
        // same time.
        old.close();

        CalendarDbHelper helper = new CalendarDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(11, db.getVersion());
        Cursor cursor = helper.queryReminderById("1");
        ReminderDetail reminder = DataParser.toReminderDetail(cursor);
        cursor.close();
        // The stored text "Month" comes back as MONTH, and the '1' repeat and active values come
        // back as true.
        assertEquals("Pay rent 05/01/2022 09:30 MONTH true true", reminder.getDescription() + " " + reminder.getDate()
                + " " + reminder.getTime() + " " + reminder.getRepeatType() + " " + reminder.isRepeat() + " " + reminder.isActive());
        assertEquals("Buy milk", first(db, "SELECT description FROM NoteDetail"));
        // The old "Old" category row is gone and the asset rows are back: 5, the same as on a
        // fresh install.
        assertEquals(5, count(db, "Category"));
        assertEquals(17, count(db, "SpecialDay"));
        assertEquals(7, count(db, "Panchang"));
        // Unlike reminders and notes, SpecialEvent rows are dropped on upgrade rather than kept.
        assertEquals(0, count(db, "SpecialEvent"));
        assertEquals(0, count(db, "Live_Event_Status"));
    }
}
