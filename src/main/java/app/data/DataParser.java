/*
 * Turns database cursors into reminder, category and special-day model objects, and reads CSV
 * files from the app's assets into rows of trimmed strings. Every cursor mapper walks the cursor
 * forward from its current position with moveToNext and reads columns by index. Each query feeding
 * a mapper must therefore select columns in exactly the order its setters expect. None of the
 * mappers close the cursor, so that stays with the caller.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.caldedor.calendar.model.Category;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.model.RepeatType;
import com.caldedor.calendar.model.SpecialDay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataParser {


    /**
     * Each row replaces the previous object, so this returns the reminder from the last row, or
     * null for an empty cursor. Column 0 must parse as an int. Columns 4 and 6 must be non-null,
     * with "1" meaning true and any other text false.
     */
    public static ReminderDetail toReminderDetail(Cursor cursor) {
        ReminderDetail noteDetail = null;
        while (cursor.moveToNext()) {
            noteDetail = new ReminderDetail();
            noteDetail.setId(Integer.parseInt(cursor.getString(0)));
            noteDetail.setDescription(cursor.getString(1));
            noteDetail.setDate(cursor.getString(2));
            noteDetail.setTime(cursor.getString(3));
            noteDetail.setRepeat(cursor.getString(4).equals("1"));
            noteDetail.setRepeatType(RepeatType.getTypeByValue(cursor.getString(5)));
            noteDetail.setActive(cursor.getString(6).equals("1"));

        }
        return noteDetail;
    }

    /**
     * Unlike toReminderDetail, the Category is created before the loop. An empty cursor therefore
     * yields a Category with no fields set, and several rows leave the last row's values in it.
     */
    public static Category toCategory(Cursor cursor) {
        Category category = new Category();
        while (cursor.moveToNext()) {
            category.setId(cursor.getString(0));
            category.setCategory(cursor.getString(1));
            category.setTiming(cursor.getString(2));
            category.setNotificationDay(cursor.getString(3));
            category.setImageName(cursor.getString(4));
            category.setDefaultMessageCurrent(cursor.getString(5));
            category.setDefaultMessagePrevious(cursor.getString(6));
            category.setTittle(cursor.getString(7));
        }
        return category;
    }


    /**
     * Maps every row to a new ReminderDetail in cursor order, with the same column layout as
     * toReminderDetail; an empty cursor gives an empty list.
     */
    public static ArrayList<ReminderDetail> toReminderList(Cursor cursor) {
        ArrayList<ReminderDetail> reminderList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ReminderDetail noteDetail = new ReminderDetail();
            noteDetail.setId(Integer.parseInt(cursor.getString(0)));
            noteDetail.setDescription(cursor.getString(1));
            noteDetail.setDate(cursor.getString(2));
            noteDetail.setTime(cursor.getString(3));
            noteDetail.setRepeat(cursor.getString(4).equals("1"));
            noteDetail.setRepeatType(RepeatType.getTypeByValue(cursor.getString(5)));
            noteDetail.setActive(cursor.getString(6).equals("1"));
            reminderList.add(noteDetail);
        }
        return reminderList;
    }

    /**
     * Reads twelve columns per row and keeps all of them as strings, including the id and the
     * notification id; an empty cursor gives an empty list.
     */
    public static ArrayList<SpecialDay> toSpecialDayList(Cursor cursor) {
        ArrayList<SpecialDay> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            SpecialDay specialDay = new SpecialDay();
            specialDay.setId(cursor.getString(0));
            specialDay.setDate(cursor.getString(1));
            specialDay.setCategory(cursor.getString(2));
            specialDay.setNameOfEvent(cursor.getString(3));
            specialDay.setImageName(cursor.getString(4));
            specialDay.setLink(cursor.getString(5));
            specialDay.setStartTime(cursor.getString(6));
            specialDay.setEndTime(cursor.getString(7));
            specialDay.setSpecialMessage(cursor.getString(8));
            specialDay.setEndDay(cursor.getString(9));
            specialDay.setNotificationId(cursor.getString(10));
            specialDay.setSearchTag(cursor.getString(11));
            results.add(specialDay);
        }
        return results;
    }

    /**
     * Instance method, unlike the static mappers. Returns one list per data line. On an
     * IOException it logs and returns whatever rows were read before the failure, which may be
     * none.
     */
    public ArrayList<List<String>> readAssetCsv(Context context, String fileName) {
        Log.i("FILE_ACCESS", "Reading File " + fileName);
        String line;
        ArrayList<List<String>> lines = new ArrayList<>();
        BufferedReader bf = null;

        try (InputStream ims = context.getAssets().open(fileName)) {
            bf = new BufferedReader(new InputStreamReader(ims));

            // read file line by line
            //skipping header
            bf.readLine();
            // The readLine just above discards the header, so an empty file or one with only a
            // header returns an empty list.
            while ((line = bf.readLine()) != null) {
                List<String> tempLines = new ArrayList<>();
                // Splits at every comma with no quote handling. String.split drops trailing empty
                // fields, so "a, b,," becomes [a, b], while ",a" gives ["", a].
                String[] splitValue = line.split(",");
                for (String value : splitValue)
                    tempLines.add(value.trim());
                lines.add(tempLines);
            }


        } catch (IOException e) {
            Log.e("FILE_READ", "Unable to read file " + fileName, e);
        }
        return lines;
    }
}
