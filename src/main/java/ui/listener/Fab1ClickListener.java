/*
 * Forwards a click on the first floating action button to AddReminder.selectFab1, passing the view
 * that was clicked.
 */
package ui.listener;

import android.view.View;

import com.caldedor.calendar.layout.AddReminder;

public class Fab1ClickListener implements View.OnClickListener {

    public final AddReminder reminder;

    public Fab1ClickListener(AddReminder addReminder){
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View v) {
        this.reminder.selectFab1(v);
    }
}
