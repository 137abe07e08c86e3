/*
 * Posts a notification for a stored reminder. It looks the reminder up by id and picks the title
 * and large icon from its repeat type. Tapping the notification opens AddReminder for that
 * reminder, and the Okay action sends a broadcast to ReminderUtil. The reminder id doubles as the
 * notification id, so posting the same reminder again replaces its earlier notification. If no
 * reminder is found, it only logs.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import app.data.CalendarDbHelper;
import app.data.DataParser;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.caldedor.calendar.R;
import com.caldedor.calendar.layout.AddReminder;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.receiver.ReminderUtil;

import java.util.Random;

import common.util.AppUtils;

public class ReminderNotifier {
    
    public CalendarDbHelper store;
    public Context context;


    public ReminderNotifier(Context context, CalendarDbHelper calendarDbHelper) {
        this.store = calendarDbHelper;
        this.context = context;
    }


    /**
     * id is both the database key, passed as a string, and the notification id.
     */
    public void showReminderNotification(int id) {
        Log.i("ALARM SERVICE","Notifying started");
        // A null result, meaning no matching reminder, falls through to the log in the else
        // branch.
        ReminderDetail reminderDetail = DataParser.toReminderDetail(store.queryReminderById(String.valueOf(id)));
        if (reminderDetail != null) {
            AppUtils.getDrawableId(context, "reminder_notification");

            String title = "Reminder";
            // For example, a repeating reminder whose repeat type value is "Weekly" gets the title
            // "Reminder : Weekly".
            if (reminderDetail.isRepeat())
                title = "Reminder : "+reminderDetail.getRepeatType().getValue();

            final CharSequence subject = title;
            final CharSequence tickerText = reminderDetail.getDescription();
            final CharSequence localNotification = reminderDetail.getDescription();

            // Each repeat type has its own large icon
            final String res = reminderDetail.isRepeat() ? "reminder_" + reminderDetail.getRepeatType().getValue().toLowerCase() : "reminder_one";

            int colorID = AppUtils.getDrawableId(context, res);

            Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), colorID);
            largeBitmap = AppUtils.processBitmap(largeBitmap);

            Random randomGen = new Random();
            Intent intent = new Intent(context, ReminderUtil.class);
            intent.putExtra("REMINDER_ID", id);
            intent.putExtra("NOTIFICATION_ID", id);
            // A random request code keeps each Okay PendingIntent separate. Both extras carry id,
            // so the receiver can find the reminder and the notification to act on.
            PendingIntent pender = PendingIntent.getBroadcast(context, randomGen.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Reassigning intent does not change pender, which was already built from the earlier
            // Intent.
            intent = new Intent(context, AddReminder.class);
            intent.putExtra("REMINDER_ID", id);
            PendingIntent pi = PendingIntent.getActivity(context, randomGen.nextInt(), intent, 0);

            // Below N, the platform NotificationManager is used; from N on,
            // NotificationManagerCompat is used, and the channel is created on O and later. Apart
            // from the priority value, both branches build the same notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Calendar");
                builder.setSmallIcon(R.drawable.app_icon_2021_1);
                builder.setContentTitle(subject);
                builder.setContentText(localNotification);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(tickerText);
                builder.setStyle(style);
                builder.setContentIntent(pi);
                builder.setLargeIcon(largeBitmap);
                builder.setPriority(5);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                builder.setAutoCancel(true);
                //noinspection deprecation
                builder.addAction(android.R.drawable.ic_menu_more, "Okay", pender);

                // As a vibration pattern this means: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1
                // s, pause 1 s. DEFAULT_SOUND alone does not include DEFAULT_VIBRATE, so this
                // custom pattern is kept.
                long[] pattern2 = {1000, 1000, 1000, 1000, 1000};
                builder.setVibrate(pattern2);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                int iden = id;
                // Posting under the reminder id replaces any earlier notification for the same
                // reminder.
                notificationManager.notify(iden, builder.build());
            } else {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // This is the same "Calendar" channel used by special-day notifications. Each
                    // call rewrites the channel's description to this text.
                    NotificationChannel mChannel = new NotificationChannel("Calendar", "Calendar", importance);
                    mChannel.setDescription("Reminder Information");
                    notificationManagerCompat.createNotificationChannel(mChannel);
                }

                int iden = id;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Calendar");
                builder.setSmallIcon(R.drawable.app_icon_2021_1);
                builder.setContentTitle(subject);
                builder.setContentText(localNotification);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(tickerText);
                builder.setStyle(style);
                builder.setContentIntent(pi);
                builder.setLargeIcon(largeBitmap);
                builder.setPriority(4);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                builder.setAutoCancel(true);
                //noinspection deprecation
                builder.addAction(android.R.drawable.ic_menu_more, "Okay", pender);
                long[] pattern = {1000, 1000, 1000, 1000, 1000};
                builder.setVibrate(pattern);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                // As in the pre-N branch, the reminder id is the notification id, so a repeat post
                // replaces the earlier one.
                notificationManagerCompat.notify(iden, builder.build());
            }

        }
        else{
            // Nothing is posted when the reminder lookup yields no data.
            Log.i("ALARM SERVICE","Data not found for Id "+ id);
        }
    }


}
