/*
 * Handles a dialog button on the Panchang screen. It closes the dialog and starts MainActivity.
 */
package ui.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.layout.PanchangLayout;

public class HomePanchangListener implements DialogInterface.OnClickListener{
    public final PanchangLayout layout;
    public final Context context;

    public HomePanchangListener(PanchangLayout layout,Context context){
        this.layout = layout;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finishAffinity then finishes this activity and the ones below it in the task that share
        // its affinity, so MainActivity is left as the base screen.
        dialog.cancel();
        Intent intent = new Intent(this.context, MainActivity.class);
        layout.startActivity(intent);
        layout.finishAffinity();
    }
}
