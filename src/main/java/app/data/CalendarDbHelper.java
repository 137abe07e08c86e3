/*
 * Owns the SQLite database "CalendarDB" for the calendar app. On a new database, onCreate builds
 * the Category, SpecialDay and Panchang tables and fills them from text files read through
 * dataReader. It also creates the reminder, note, special event and live event status tables. When
 * the stored schema version changes, onUpgrade drops every table except ReminderDetail and
 * NoteDetail and rebuilds them the same way. The other public methods are small reads, deletes and
 * an update that DAOs and screens call. Each of those methods opens the database through
 * getWritableDatabase.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caldedor.calendar.model.ReminderDetail;

import java.util.List;

public class CalendarDbHelper extends SQLiteOpenHelper {

    /**
     * Kept for the load methods, which need it to read the data files while SQLiteOpenHelper runs
     * onCreate or onUpgrade.
     */
    public Context context = null;
    public DataParser dataReader = null;

    /**
     * The fields are set after super(...) returns. SQLiteOpenHelper opens the database lazily on
     * the first getWritableDatabase call, so context and dataReader are ready before onCreate or
     * onUpgrade can run.
     */
    public CalendarDbHelper(Context context){
        // 11 is the schema version. Opening a database stored with a lower version makes
        // SQLiteOpenHelper call onUpgrade, and a new install calls onCreate.
        super(context, "CalendarDB", null, 11);
        this.context = context;
        dataReader = new DataParser();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DATABASE","Creating Categories Table ");
        // loadCategories and loadSpecialDays each create their own table with a plain CREATE TABLE
        // and then insert the file rows. They must only run when those tables do not exist yet, or
        // the CREATE fails.
        loadCategories(db);

        Log.i("DATABASE","Creating Special Day Table ");
        loadSpecialDays(db);

        Log.i("DATABASE","Creating Reminder Table ");
        String ddl_reminder = "CREATE TABLE IF NOT EXISTS ReminderDetail(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,date DATE,time DATE,repeat TEXT,repeatType TEXT,active TEXT)";
        db.execSQL(ddl_reminder);

        Log.i("DATABASE","Creating Notes Table ");
        String ddl_notes = "CREATE TABLE IF NOT EXISTS NoteDetail(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,last_updated_date DATE)";
        db.execSQL(ddl_notes);

        Log.i("DATABASE","Creating Special Event Table ");
        // There is no IF NOT EXISTS here. This statement runs only on a new database, or in
        // onUpgrade right after SpecialEvent is dropped, so the table is absent both times.
        String ddl_specialEvent = "CREATE TABLE SpecialEvent(id INTEGER PRIMARY KEY AUTOINCREMENT,mmdId TEXT,title TEXT,body TEXT,smallImageUrl TEXT,largeImageUrl TEXT,extraImages TEXT,deeplink TEXT,webUrl TEXT,expireDate TEXT,createdDate TEXT,originalId TEXT)";
        db.execSQL(ddl_specialEvent);

        Log.i("DATABASE","Creating Panchang Table ");
        createPanchangTable(db);

        Log.i("DATABASE","Creating Live Event Status Table ");
        String ddl_liveEventStatus = "CREATE TABLE Live_Event_Status(id INTEGER PRIMARY KEY AUTOINCREMENT,originalId TEXT,has_viewed TEXT)";
        db.execSQL(ddl_liveEventStatus);


    }

    /**
     * The drops and the rebuild do not depend on oldVersion or newVersion, so any version change
     * reloads the file data in full and clears SpecialEvent and Live_Event_Status.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The drop list leaves out ReminderDetail and NoteDetail on purpose, because those tables
        // hold rows the app writes itself.
        String category = "DROP TABLE IF EXISTS 'Category'";
        String specialDay = "DROP TABLE IF EXISTS 'SpecialDay'";
        String specialEvent = "DROP TABLE IF EXISTS 'SpecialEvent'";
        String panchang = "DROP TABLE IF EXISTS 'Panchang'";
        String liveEventStatus = "DROP TABLE IF EXISTS 'Live_Event_Status'";

        db.execSQL(category);
        db.execSQL(specialDay);
        db.execSQL(specialEvent);
        db.execSQL(panchang);
        db.execSQL(liveEventStatus);

        Log.i("DATABASE","Recreating Categories Table ");
        loadCategories(db);

        Log.i("DATABASE","Recreating Special Day Table ");
        loadSpecialDays(db);

        Log.i("DATABASE","Recreating Reminder Table ");
        // ReminderDetail was not dropped above. IF NOT EXISTS leaves an existing table and its
        // rows untouched and creates the table only if it is absent; the same holds for NoteDetail
        // below.
        String ddl_reminder = "CREATE TABLE IF NOT EXISTS ReminderDetail(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,date DATE,time DATE,repeat TEXT,repeatType TEXT,active TEXT)";
        db.execSQL(ddl_reminder);

        Log.i("DATABASE","ReCreating Notes Table ");
        String ddl_notes = "CREATE TABLE IF NOT EXISTS NoteDetail(id INTEGER PRIMARY KEY AUTOINCREMENT,description TEXT,last_updated_date DATE)";
        db.execSQL(ddl_notes);

        Log.i("DATABASE","ReCreating Special Event Table ");
        String ddl_specialEvent = "CREATE TABLE SpecialEvent(id INTEGER PRIMARY KEY AUTOINCREMENT,mmdId TEXT,title TEXT,body TEXT,smallImageUrl TEXT,largeImageUrl TEXT,extraImages TEXT,deeplink TEXT,webUrl TEXT,expireDate TEXT,createdDate TEXT,originalId TEXT)";
        db.execSQL(ddl_specialEvent);

        Log.i("DATABASE","Creating Panchang Table ");
        createPanchangTable(db);

        Log.i("DATABASE","Creating Live Event Status Table ");
        String ddl_liveEventStatus = "CREATE TABLE Live_Event_Status(id INTEGER PRIMARY KEY AUTOINCREMENT,originalId TEXT,has_viewed TEXT)";
        db.execSQL(ddl_liveEventStatus);
    }

    /**
     * Returns the number of rows removed, which is 0 when no note has this id.
     */
    public int deleteNote(int id) {
        return getWritableDatabase().delete("NoteDetail", "id=?", new String[]{String.valueOf(id)});
    }

    public int deleteReminder(int id) {
        return getWritableDatabase().delete("ReminderDetail", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The caller owns the returned Cursor and must close it. The id is bound as a parameter, so it
     * is not parsed as SQL; querySpecialDay and queryCategory follow the same rule.
     */
    public Cursor queryReminderById(String id) {
        return getWritableDatabase().rawQuery("SELECT * FROM ReminderDetail WHERE id = ?", new String[]{id});
    }

    public Cursor queryCategory(String category) {
        return getWritableDatabase().rawQuery("SELECT * FROM Category WHERE category = ?", new String[]{category});
    }

    /**
     * Matches date by exact text equality, so the argument must use the same format as the dates
     * stored from special_day_data.txt.
     */
    public Cursor querySpecialDay(String date) {
        return getWritableDatabase().rawQuery("SELECT * FROM SpecialDay WHERE date = ?", new String[]{date});
    }

    /**
     * Finds the row by reminder.getId() and overwrites every column except id. Returns the number
     * of rows changed, 0 if the id does not exist. getRepeatType() must be non-null, or the
     * getValue() call throws.
     */
    public int updateReminder(ReminderDetail reminder){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("description",reminder.getDescription());
        contentValues.put("date",reminder.getDate());
        contentValues.put("time",reminder.getTime());
        contentValues.put("repeat",reminder.isRepeat());
        contentValues.put("repeatType",reminder.getRepeatType().getValue());
        contentValues.put("active",reminder.isActive());

        return db.update("ReminderDetail", contentValues, "id=?", new String[]{String.valueOf(reminder.getId())});
    }

    /**
     * Creates SpecialDay, then inserts one row for each record that dataReader returns from
     * special_day_data.txt. Each record must hold at least 10 values, read by position 0 to 9.
     * Otherwise row.get throws IndexOutOfBoundsException.
     */
    public final void loadSpecialDays(SQLiteDatabase db){
        String ddl = "create table SpecialDay(id INTEGER PRIMARY KEY AUTOINCREMENT,date DATE,category TEXT,name_of_event TEXT,image_name TEXT,link TEXT,start_time TEXT,end_time TEXT,special_message TEXT,end_day TEXT,notification_id TEXT,search_tag TEXT)";
        db.execSQL(ddl);
        Log.i("DATABASE","Loading Special Day Data...");
        List<List<String>> data = dataReader.readAssetCsv(context,"special_day_data.txt");
        for (List<String> row: data) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date",row.get(0));
            contentValues.put("category",row.get(1));
            contentValues.put("name_of_event",row.get(2));
            contentValues.put("image_name",row.get(3));
            contentValues.put("link",row.get(4));
            contentValues.put("start_time",row.get(5));
            contentValues.put("end_time",row.get(6));
            contentValues.put("special_message",row.get(7));
            contentValues.put("end_day",row.get(8));
            // The tenth value goes to search_tag. This loader writes nothing to notification_id,
            // so that column stays NULL for every row loaded here.
            contentValues.put("search_tag",row.get(9));
            db.insert("SpecialDay", null,contentValues);
        }
        Log.i("DATABASE","Loading Special Day Data Completed Successfully " );
    }

    /**
     * Creates Category and loads categories_data.txt. Each record needs at least 7 values, mapped
     * by position 0 to 6. The last column is declared as "tittle", and queries must use that exact
     * spelling.
     */
    public final void loadCategories(SQLiteDatabase db){
        String create_categories_ddl = "create table Category(id INTEGER PRIMARY KEY AUTOINCREMENT,category TEXT,timing TEXT,notification_day TEXT,image_name TEXT,default_message_current TEXT,default_message_previous TEXT,tittle TEXT)";
        db.execSQL(create_categories_ddl);
        Log.i("DATABASE","Loading Category Data..." );
        List<List<String>> dataCat = dataReader.readAssetCsv(context,"categories_data.txt");
        for (List<String> row: dataCat) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("category",row.get(0));
            contentValues.put("timing",row.get(1));
            contentValues.put("notification_day",row.get(2));
            contentValues.put("image_name",row.get(3));
            contentValues.put("default_message_current",row.get(4));
            contentValues.put("default_message_previous",row.get(5));
            contentValues.put("tittle",row.get(6));
            db.insert("Category", null,contentValues);
        }
        Log.i("DATABASE","Loading Category Data Completed Successfully " );

    }

    /**
     * Creates Panchang and loads panchang_data.txt. Each record needs 10 values in column order.
     * The date text is stored as it appears in the file, and PanchangDao finds a day by exact
     * string equality with AppUtils.getCurrentDate(), so the file must use that same date format.
     */
    public final void createPanchangTable(SQLiteDatabase db){
        String ddl_panchang = "CREATE TABLE Panchang(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,tithiInfo TEXT,tithiTime TEXT,nakshatraInfo TEXT,nakshatraTime TEXT,yogInfo TEXT,yogTime TEXT,karanInfo TEXT,karanTime TEXT,chandrarashiInfo TEXT)";
        db.execSQL(ddl_panchang);

        Log.i("DATABASE","Loading Panchang Data..." );
        List<List<String>> data = dataReader.readAssetCsv(context,"panchang_data.txt");
        for (List<String> row: data) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("date",row.get(0));
            contentValues.put("tithiInfo",row.get(1));
            contentValues.put("tithiTime",row.get(2));
            contentValues.put("nakshatraInfo",row.get(3));
            contentValues.put("nakshatraTime",row.get(4));
            contentValues.put("yogInfo",row.get(5));
            contentValues.put("yogTime",row.get(6));
            contentValues.put("karanInfo",row.get(7));
            contentValues.put("karanTime",row.get(8));
            contentValues.put("chandrarashiInfo",row.get(9));

            db.insert("Panchang", null,contentValues);
        }
        Log.i("DATABASE","Loading Panchang data has completed Successfully " );

    }

}
