/*
 * Handles a dialog button on the web view screen. It closes the dialog and starts MainActivity.
 */
package ui.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.layout.WebViewContainer;

public class HomeWebViewListener implements DialogInterface.OnClickListener{
    public final WebViewContainer container;
    public final Context context;

    public HomeWebViewListener(WebViewContainer container,Context context){
        this.container = container;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finishAffinity then finishes this activity and the ones below it in the task that share
        // its affinity, so MainActivity is left as the base screen.
        dialog.cancel();
        Intent intent = new Intent(this.context, MainActivity.class);
        container.startActivity(intent);
        container.finishAffinity();
    }
}
