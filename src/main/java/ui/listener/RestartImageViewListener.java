/*
 * Restarts the image view screen from a dialog button by finishing it and starting it again with
 * its own launch intent.
 */
package ui.listener;

import android.content.DialogInterface;

import com.caldedor.calendar.layout.ImageViewLayout;

public class RestartImageViewListener implements DialogInterface.OnClickListener {
    public final ImageViewLayout layout;

    public RestartImageViewListener(ImageViewLayout layout){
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
