/*
 * Loads every row of the SpecialEvent table into MessageData objects and returns only those whose
 * created-to-expire window contains today's date. All rows are collected first and then filtered
 * in a second pass. The cursor is closed before the result is returned.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldedor.calendar.model.MessageData;

import java.util.ArrayList;
import java.util.Calendar;

import common.util.AppUtils;

public class MessageRepository {

    public CalendarDbHelper helper;

    public MessageRepository(CalendarDbHelper helper) {
        this.helper = helper;
    }


    public ArrayList<MessageData> getMessages() {
        Calendar currentDate = AppUtils.toCalendar(AppUtils.getCurrentDate());
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM SpecialEvent", null);
        ArrayList<MessageData> messages = new ArrayList<>();
        ArrayList<MessageData> results = new ArrayList<>();
        // Column 0 is not read; columns 1 to 11 fill the message fields in order, so the table
        // layout must keep that order.
        while (cursor.moveToNext()) {
            MessageData messageData = new MessageData();
            messageData.setMmdId(cursor.getString(1));
            messageData.setTitle(cursor.getString(2));
            messageData.setBody(cursor.getString(3));
            messageData.setSmallImageUrl(cursor.getString(4));
            messageData.setLargeImageUrl(cursor.getString(5));
            messageData.setExtraImageUrl(cursor.getString(6));
            messageData.setDeeplink(cursor.getString(7));
            messageData.setWebUrl(cursor.getString(8));
            messageData.setExpireDate(cursor.getString(9));
            messageData.setCreatedDate(cursor.getString(10));
            messageData.setDuplicatedBy(cursor.getString(11));
            messages.add(messageData);
        }
        Log.i("DATABASE", messages.toString());
        for (MessageData messageData : messages) {
            Calendar expireDate = AppUtils.toCalendar(messageData.getExpireDate());
            Calendar createdDate = AppUtils.toCalendar(messageData.getCreatedDate());

            // The window is inclusive at both ends. A message created yesterday and expiring
            // tomorrow is kept, and so is one whose created or expire date equals today; one that
            // expired yesterday is dropped.
            if (currentDate.equals(expireDate) || currentDate.equals(createdDate) || (currentDate.before(expireDate) && currentDate.after(createdDate)))
                results.add(messageData);

        }
        cursor.close();
        return results;
    }
}
