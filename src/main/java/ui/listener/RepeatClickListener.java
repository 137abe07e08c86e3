/*
 * Forwards a click on a repeat type option to AddReminder.selectRepeatType, passing the view that
 * was clicked.
 */
package ui.listener;

import android.view.View;

import com.caldedor.calendar.layout.AddReminder;

public class RepeatClickListener implements View.OnClickListener {

    public final AddReminder reminder;

    public RepeatClickListener(AddReminder addReminder){
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View v) {
        this.reminder.selectRepeatType(v);
    }
}
