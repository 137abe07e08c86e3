package ui.listener;

import com.caldedor.calendar.layout.SpecialEvent;
import com.google.android.gms.ads.AdListener;

public class SpecialEventTask extends AdListener {
    public final SpecialEvent event;

    public SpecialEventTask(SpecialEvent event){
        this.event = event;
    }

    // opens the currently selected message
    @Override
    public void onAdClosed() {
        // Reads selectedMessage when onAdClosed() runs, not when this task is built.
        event.openMessage(event.getApplicationContext(),event.selectedMessage);
    }
}
