/*
 * Forwards a click on the date view to AddReminder.setDate, passing the view that was clicked.
 */
package ui.listener;

import android.view.View;

import com.caldedor.calendar.layout.AddReminder;

public class DateClickListener implements View.OnClickListener {

    public final AddReminder reminder;

    public DateClickListener(AddReminder addReminder){
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View v) {
        this.reminder.setDate(v);
    }
}
