/*
 * Forwards a click on the time view to AddReminder.setTime, passing the view that was clicked.
 */
package ui.listener;

import android.view.View;

import com.caldedor.calendar.layout.AddReminder;

public class TimeClickListener implements View.OnClickListener {

    public final AddReminder reminder;

    public TimeClickListener(AddReminder addReminder){
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View v) {
        this.reminder.setTime(v);
    }
}
