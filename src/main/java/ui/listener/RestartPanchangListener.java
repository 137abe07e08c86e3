/*
 * Restarts the Panchang screen from a dialog button by finishing it and starting it again with its
 * own launch intent.
 */
package ui.listener;

import android.content.DialogInterface;

import com.caldedor.calendar.layout.PanchangLayout;

public class RestartPanchangListener implements DialogInterface.OnClickListener {
    public final PanchangLayout layout;

    public RestartPanchangListener(PanchangLayout layout){
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        layout.finish();
        // overridePendingTransition(0, 0) after finish and after startActivity turns off both
        // animations, so the restart shows no transition.
        layout.overridePendingTransition(0, 0);
        layout.startActivity(layout.getIntent());
        layout.overridePendingTransition(0, 0);
    }
}
