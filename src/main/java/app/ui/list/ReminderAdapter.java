/*
 * Binds reminder records to list rows: title, a formatted date or date-time line, a status icon
 * and a delete button. The time line, the icon name and the delete action are all derived for each
 * row inside getView. Deleting removes the item from the adapter, cancels it through
 * ReminderScheduler, then deletes the database row, in that order.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CalendarDbHelper;
import app.notification.ReminderScheduler;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ReminderDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**This is a ReminderAdapter class which is used to collate all the information needed to be displayed in
 * one event of Reminder Listing.*/
public class ReminderAdapter extends ArrayAdapter<ReminderDetail> {

    public Context context;
    public int itemLayout;
    public CalendarDbHelper database;
    /**
     * Built in the constructor from the same context and used only by the delete action to cancel
     * a reminder by id.
     */
    public ReminderScheduler scheduler;
    public ArrayAdapter<ReminderDetail> adapter;

    public ReminderAdapter(Context context, int itemLayout, ArrayList<ReminderDetail> arrayList, CalendarDbHelper
            calendarDbHelper)
    {
        super(context,itemLayout,arrayList);
        this.context=context;
        this.itemLayout=itemLayout;
        this.database = calendarDbHelper;
        this.adapter=this;
        this.scheduler = new ReminderScheduler(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ReminderDetail reminder=getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(itemLayout, parent, false);
        TextView titleTextView = convertView.findViewById(R.id.text_reminder_title);
        TextView timeTextView = convertView.findViewById(R.id.text_reminder_time);
        ImageView imageView = convertView.findViewById(R.id.img_reminder_list);
        String header;
        // A non-empty time selects the date-time branch; a null or empty time falls back to the
        // date alone.
        if(reminder.getTime()!=null && !reminder.getTime().isEmpty()){
            String dateTime = reminder.getDate() + " " + reminder.getTime();
            Date date = null;
            try {
                // Date and time are joined with a space, so date 05/03/2022 and time 18:30 parse
                // as 5 March 2022 18:30 and are shown as "05 Mar, 18:30" under an English default
                // locale.
                date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM',' HH:mm");
            header = simpleDateFormat.format(date);
        }else {
            // Without a time, only the date string goes through AppUtils.formatDate.
            header = AppUtils.formatDate(reminder.getDate());
        }
        titleTextView.setText(reminder.getTitle());
        timeTextView.setText(header);
        ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.btn_reminder_delete);
        // The icon drawable name is built from this prefix: an inactive reminder gives
        // reminder_done, an active one-time reminder gives reminder_one, and an active repeating
        // one gives reminder_ plus its lower-cased repeat type, so a value Weekly gives
        // reminder_weekly.
        String remNAme ="reminder";
        Log.i("REMINDER","Detail" + reminder);
        if(reminder.isActive()) {
            // The current time and the reminder's Calendar are only logged; neither affects which
            // icon is chosen.
            java.util.Calendar currentCal = java.util.Calendar.getInstance();
            Date currentDate = new Date();
            currentCal.setTime(currentDate);
            Log.i("REMINDER","Time");
            Log.i("REMINDER",currentCal.getTime().toString());
            Calendar cal = AppUtils.toCalendar(reminder.getDate(), reminder.getTime());
            Log.i("REMINDER", cal.getTime().toString());
            if(reminder.isRepeat()){
                remNAme+="_"+reminder.getRepeatType().getValue().toLowerCase();
            }else{
                remNAme+="_one";
            }
        }else{
            remNAme+="_done";
        }
        // The composed name is resolved to a drawable id by AppUtils.getDrawableId, decoded,
        // passed through AppUtils.processBitmap and shown.
        int id1 = AppUtils.getDrawableId(context,remNAme);
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(),id1 );
        Bitmap finalBitmap2 = AppUtils.processBitmap(bitmap2);
        imageView.setImageBitmap(finalBitmap2);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal order is adapter, scheduler, database; each step uses the reminder
                // captured for this row.
                adapter.remove(reminder);
                scheduler.cancelReminder(reminder.getId());
                database.deleteReminder(reminder.getId());
            }
        });

        return convertView;

    }
}
