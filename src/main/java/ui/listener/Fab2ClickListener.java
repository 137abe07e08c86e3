/*
 * Forwards a click on the second floating action button to AddReminder.selectFab2, passing the
 * view that was clicked.
 */
package ui.listener;

import android.view.View;

import com.caldedor.calendar.layout.AddReminder;

public class Fab2ClickListener implements View.OnClickListener {

    public final AddReminder reminder;

    public Fab2ClickListener(AddReminder addReminder){
        this.reminder = addReminder;
    }

    @Override
    public void onClick(View v) {
        this.reminder.selectFab2(v);
    }
}
