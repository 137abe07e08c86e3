/*
 * Tracks which live events, keyed by originalId, have been seen, using the Live_Event_Status table
 * that CalendarDbHelper creates. markViewed writes a row, and hasViewed reports whether any row
 * exists for an id.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldedor.calendar.model.LiveEventStatus;

public class LiveEventStatusDao {

    public CalendarDbHelper dbHelper;


    public LiveEventStatusDao(CalendarDbHelper dbHelper){
        this.dbHelper = dbHelper;
    }


    /**
     * Returns true when at least one row matches originalId and false when none does. The parsed
     * has_viewed value does not change the result.
     */
    public boolean hasViewed(String originalId){
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM Live_Event_Status WHERE originalId = ?", new String[]{originalId});
        LiveEventStatus liveEventStatus = null;
        while (cursor.moveToNext()){
            liveEventStatus = new LiveEventStatus();
            liveEventStatus.setOriginalId(cursor.getString(1));
            // Column 1 is originalId and column 2 is has_viewed, following the table order id,
            // originalId, has_viewed. A NULL has_viewed would make equals throw.
            liveEventStatus.setViewed(cursor.getString(2).equals("1"));
        }
        cursor.close();

        if(liveEventStatus != null){
            Log.d("DATABASE", "Already Notification has viewed Id "+ originalId);
            return true;
        }else{
            return false;
        }

    }

    public void markViewed(String originalId){
        LiveEventStatus liveEventStatus = new LiveEventStatus();
        liveEventStatus.setOriginalId(originalId);
        liveEventStatus.setViewed(true);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("originalId",liveEventStatus.getOriginalId());
        contentValues.put("has_viewed",liveEventStatus.isViewed());
        // Every call inserts a new row, even for an id that is already stored. Repeated calls
        // therefore leave duplicate rows, and hasViewed still answers true for them.
        db.insert("Live_Event_Status", null,contentValues);
    }

}
