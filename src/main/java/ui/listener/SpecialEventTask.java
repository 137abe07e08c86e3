package ui.listener;

import com.caldedor.calendar.layout.SpecialEvent;

public class SpecialEventTask extends c.e.b.b.a.c_2 {
    public final SpecialEvent event;

    public SpecialEventTask(SpecialEvent event){
        this.event = event;
    }

    // opens the currently selected message
    @Override
    public void m() {
        // Reads selectedMessage when m() runs, not when this task is built.
        event.openMessage(event.getApplicationContext(),event.selectedMessage);
    }
}
