/*
 * Builds today's Panchang summary for display. It reads every Panchang row whose date equals
 * AppUtils.getCurrentDate(), and joins each field across those rows into text. Lines marked "NA"
 * are left out, and the result is returned as one PanchangResponse.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.caldedor.calendar.model.Panchang;
import com.caldedor.calendar.model.PanchangResponse;

import java.util.ArrayList;

import common.util.AppUtils;

public class PanchangDao {

    public CalendarDbHelper dbHelper;

    public PanchangDao(Context context,CalendarDbHelper dbHelper){
        this.dbHelper = dbHelper;
    }


    /**
     * With no matching rows, the response still carries the date, and every info field is an empty
     * string.
     */
    public PanchangResponse getTodayPanchang() {
        String currentDate = AppUtils.getCurrentDate();
        // The date column is text, so the match is exact string equality. A day with a different
        // date format in the data file yields no rows.
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery("SELECT * FROM Panchang WHERE date = ?", new String[]{currentDate});

        ArrayList<Panchang> data = new ArrayList<>();

        while (cursor.moveToNext()){
            Panchang panchang = new Panchang();
            // Indexes 1 to 10 follow the Panchang table order, because index 0 is the
            // autoincrement id.
            panchang.setDate(cursor.getString(1));
            panchang.setTithiInfo(cursor.getString(2));
            panchang.setTithiTime(cursor.getString(3));
            panchang.setNakshatraInfo(cursor.getString(4));
            panchang.setNakshatraTime(cursor.getString(5));
            panchang.setYogInfo(cursor.getString(6));
            panchang.setYogTime(cursor.getString(7));
            panchang.setKaranInfo(cursor.getString(8));
            panchang.setKaranTime(cursor.getString(9));
            panchang.setChandrarashiInfo(cursor.getString(10));
            data.add(panchang);
        }
        cursor.close();
        String tithiInf = "";
        String nakshInfo = "";
        String yogInfo = "";
        String karnInfo = "";
        String chandraInfo = "";

        // Rows are joined in cursor order, with no explicit ORDER BY. Only the info value is
        // checked for "NA", so the paired time is appended whatever it holds.
        for (Panchang info:
                data) {
            // Each kept row adds "info time" plus the fixed suffix and a newline. For example, two
            // rows with tithi T1 at 10:15 and T2 at 22:40 give "T1 10:15 पर्यंत\nT2 22:40
            // पर्यंत\n". An info field that is null would make equals throw.
            if(!info.getTithiInfo().equals("NA")){
                tithiInf = new StringBuilder().append(tithiInf)
                        .append(info.getTithiInfo())
                        .append(" ")
                        .append(info.getTithiTime())
                        .append(" पर्यंत").append("\n")
                        .toString();
            }

            if(!info.getNakshatraInfo().equals("NA")){
                nakshInfo = new StringBuilder().append(nakshInfo)
                        .append(info.getNakshatraInfo())
                        .append(" ")
                        .append(info.getNakshatraTime())
                        .append(" पर्यंत").append("\n")
                        .toString();
            }

            if(!info.getYogInfo().equals("NA")){
                yogInfo = new StringBuilder().append(yogInfo)
                        .append(info.getYogInfo())
                        .append(" ")
                        .append(info.getYogTime())
                        .append(" पर्यंत").append("\n")
                        .toString();
            }

            if(!info.getKaranInfo().equals("NA")){
                karnInfo = new StringBuilder().append(karnInfo)
                        .append(info.getKaranInfo())
                        .append(" ")
                        .append(info.getKaranTime())
                        .append(" पर्यंत").append("\n")
                        .toString();
            }

            // Chandrarashi has no time column, so each kept row adds only its text and a newline.
            if(!info.getChandrarashiInfo().equals("NA")){
                chandraInfo = new StringBuilder().append(chandraInfo).append(info.getChandrarashiInfo())
                        .append("\n")
                        .toString();
            }

        }

        PanchangResponse response = new PanchangResponse();
        response.setDate(currentDate);
        response.setTithiInfo(tithiInf);
        response.setNakshatraInfo(nakshInfo);
        response.setYogInfo(yogInfo);
        response.setKaranInfo(karnInfo);
        response.setChandrarashiInfo(chandraInfo);

        return response;
    }
}
