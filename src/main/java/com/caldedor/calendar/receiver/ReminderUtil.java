/*
 * Cancels the notification whose id arrives in the NOTIFICATION_ID extra, and does nothing when
 * the intent or its extras are missing.
 */
package com.caldedor.calendar.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ReminderUtil extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("REMINDER","Received Event ");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The cast unboxes the value, so NOTIFICATION_ID must be set as an Integer
                // whenever extras exist.
                int notificationId = (Integer) bundle.get("NOTIFICATION_ID");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        }

    }
}
