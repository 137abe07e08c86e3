/*
 * Restarts the web view screen from a dialog button by finishing it and starting it again with its
 * own launch intent.
 */
package ui.listener;

import android.content.DialogInterface;

import com.caldedor.calendar.layout.WebViewContainer;

public class RestartWebViewListener implements DialogInterface.OnClickListener {
    public final WebViewContainer container;

    public RestartWebViewListener(WebViewContainer container){
        this.container = container;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        container.finish();
        // overridePendingTransition(0, 0) after finish and after startActivity turns off both
        // animations, so the restart shows no transition.
        container.overridePendingTransition(0, 0);
        container.startActivity(container.getIntent());
        container.overridePendingTransition(0, 0);
    }
}
