/*
 * Forwards a click on the repeat switch to AddReminder.onSwitchRepeat, passing the view that was
 * clicked.
 */
package ui.listener;

import android.view.View;

import com.caldedor.calendar.layout.AddReminder;

public class SwitchRepeatClickListener implements View.OnClickListener {

    public final AddReminder reminder;

    public SwitchRepeatClickListener(AddReminder addReminder){
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View v) {
        this.reminder.onSwitchRepeat(v);
    }
}
