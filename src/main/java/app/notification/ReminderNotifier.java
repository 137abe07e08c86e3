package app.notification;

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

import b.i.c.j;
import b.i.c.k;
import b.i.c.p;

import com.caldedor.calendar.R;
import com.caldedor.calendar.layout.AddReminder;
import com.caldedor.calendar.model.ReminderDetail;
import com.caldedor.calendar.receiver.ReminderUtil;

import java.util.Random;

public class ReminderNotifier {
    
    public CalendarDbHelper store;
    public Context context;


    public ReminderNotifier(Context context, CalendarDbHelper calendarDbHelper) {
        this.store = calendarDbHelper;
        this.context = context;
    }


    /**
     * Looks up the reminder by id and posts it under that same id, so a later notification for the
     * same reminder replaces the earlier one. An unknown id only logs.
     */
    public void showReminderNotification(int id) {
        Log.i("ALARM SERVICE","Notifying started");
        ReminderDetail reminderDetail = DataParser.toReminderDetail(store.queryReminderById(String.valueOf(id)));
        if (reminderDetail != null) {
            b.i.a_2.W(context, "reminder_notification");

            String title = "Reminder";
            if (reminderDetail.isRepeat())
                title = "Reminder : "+reminderDetail.getRepeatType().getValue();

            final CharSequence subject = title;
            final CharSequence tickerText = reminderDetail.getDescription();
            final CharSequence localNotification = reminderDetail.getDescription();

            // Each repeat type has its own large icon
            final String res = reminderDetail.isRepeat() ? "reminder_" + reminderDetail.getRepeatType().getValue().toLowerCase() : "reminder_one";

            // For a repeating reminder with type value "Daily" the icon resource name becomes
            // "reminder_daily"; one-time reminders use "reminder_one".
            int colorID = b.i.a_2.W(context, res);

            Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), colorID);
            largeBitmap = b.i.a_2.v(largeBitmap);

            Random randomGen = new Random();
            Intent intent = new Intent(context, ReminderUtil.class);
            intent.putExtra("REMINDER_ID", id);
            intent.putExtra("NOTIFICATION_ID", id);
            // The Okay broadcast carries the id as both REMINDER_ID and NOTIFICATION_ID; a random
            // request code keeps each reminder's PendingIntent separate.
            PendingIntent pender = PendingIntent.getBroadcast(context, randomGen.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Reusing intent is fine here because the broadcast PendingIntent has already been
            // created from the earlier one.
            intent = new Intent(context, AddReminder.class);
            intent.putExtra("REMINDER_ID", id);
            PendingIntent pi = PendingIntent.getActivity(context, randomGen.nextInt(), intent, 0);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                k builder = new k(context, "Calendar");
                builder.u.icon = R.drawable.app_icon_2021_1;
                builder.f(subject);
                builder.e(localNotification);
                j style = new j();
                style.k(tickerText);
                if (builder.l != style) {
                    builder.l = style;
                    style.j(builder);
                }
                builder.g = pi;
                builder.i(largeBitmap);
                builder.j = 5;
                builder.p = 1;
                builder.h(16, true);
                //noinspection deprecation
                builder.a(android.R.drawable.ic_menu_more, "Okay", pender);

                // Read as off/on durations in ms: wait 1 s, buzz 1 s, wait 1 s, buzz 1 s, wait 1
                // s, which gives two pulses over 5 s.
                long[] pattern2 = {1000, 1000, 1000, 1000, 1000};
                builder.u.vibrate = pattern2;
                builder.g(1);
                int iden = id;
                // NotificationManager.notify with an id already showing replaces that
                // notification.
                notificationManager.notify(iden, builder.b());
            } else {
                p notificationManagerCompat = new p(context);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel("Calendar", "Calendar", importance);
                    mChannel.setDescription("Reminder Information");
                    notificationManagerCompat.a(mChannel);
                }

                int iden = id;
                k builder = new k(context, "Calendar");
                builder.u.icon = R.drawable.app_icon_2021_1;
                builder.f(subject);
                builder.e(localNotification);
                j style = new j();
                style.k(tickerText);
                if (builder.l != style) {
                    builder.l = style;
                    style.j(builder);
                }
                builder.g = pi;
                builder.i(largeBitmap);
                builder.j = 4;
                builder.p = 1;

                builder.h(16, true);
                //noinspection deprecation
                builder.a(android.R.drawable.ic_menu_more, "Okay", pender);
                long[] pattern = {1000, 1000, 1000, 1000, 1000};
                builder.u.vibrate = pattern;
                builder.g(1);
                notificationManagerCompat.b(iden, builder.b());
            }

        }
        else{
            Log.i("ALARM SERVICE","Data not found for Id "+ id);
        }
    }


}
