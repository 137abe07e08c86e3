package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import b.i.c.i;
import b.i.c.j;
import b.i.c.k;
import b.i.c.p;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.MessageData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Loads the images a message needs, then posts the message as a notification; an empty image list
 * means nothing is posted.
 */
public class MessageNotificationTask extends AsyncTask<String,Void,ArrayList<Bitmap>> {

    public Context context;
    public MessageData message;

    public MessageNotificationTask(Context context,MessageData message){
        this.context = context;
        this.message = message;
    }

    @Override
    public ArrayList<Bitmap> doInBackground(String... params) {
        // Order matters: the small image, if any, comes first and the banner or large image last.
        // onPostExecute uses index 0 as the large icon and index 1 as the big picture, so without
        // a small image the banner becomes the icon and no big picture is shown.
        ArrayList<Bitmap> bitmaps1 = new ArrayList<>();
        if(message!=null) {
            try {
                // Null, empty, "NA" and "null" all count as no image.
                if (message.getSmallImageUrl() != null && !message.getSmallImageUrl().isEmpty() &&
                        !message.getSmallImageUrl().equals("NA") && !message.getSmallImageUrl().equals("null")) {
                    c.b.a.h glideBitmap = c.b.a.c_2.d(context).d();
                    glideBitmap.w(message.getSmallImageUrl());
                    // Blocks until the image has been downloaded
                    bitmaps1.add((Bitmap) ((c.b.a.r.e_2) glideBitmap.y()).get());
                }

                String largeImageUrl;
                if (message.getBannerImageUrl() != null && !message.getBannerImageUrl().isEmpty() &&
                        !message.getBannerImageUrl().equals("NA") && !message.getBannerImageUrl().equals("null")) {
                    largeImageUrl = message.getBannerImageUrl();
                }else{
                    largeImageUrl = message.getLargeImageUrl();
                }
                c.b.a.h largeGlideBitmap = c.b.a.c_2.d(context).d();
                largeGlideBitmap.w(largeImageUrl);
                // If a load fails, the list keeps only the images loaded before it; a failure on
                // the small image leaves it empty.
                bitmaps1.add((Bitmap) ((c.b.a.r.e_2) largeGlideBitmap.y()).get());
            } catch (ExecutionException ex) {
                ex.printStackTrace();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return bitmaps1;
    }

    @Override
    public void onPostExecute(ArrayList<Bitmap> bitmaps) {
        super.onPostExecute(bitmaps);
        Log.d("FCM","In Post Execute");

        // With no images, neither the analytics event nor the notification is produced.
        if(bitmaps!=null && !bitmaps.isEmpty()) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("mmdId",message.getMmdId());
            analyticsBundle.putString("deeplink",message.getDeeplink());
            // Logged before posting, so the event is counted even if posting then throws.
            firebaseAnalytics.logEvent("MMD_NOTIFICATION_GENERATED",analyticsBundle);

            if (message.isAlertNotification()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    p notificationManager = new p(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel channel = new NotificationChannel("Dynamic Calendar", "HindiCalendar", importance);
                        channel.setDescription("Special Day Information");
                        notificationManager.a(channel);
                    }
                    int notificationId = new Random().nextInt();
                    // A duplicated message reuses the id given in duplicatedBy
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        // duplicatedBy must hold decimal int text, as in "42"; anything else
                        // throws NumberFormatException. Posting with an id already shown replaces
                        // that notification.
                        notificationId = Integer.parseInt(message.getDuplicatedBy());
                    }
                    k builder = NotificationHelper.buildAlertNotification(context,message,bitmaps,notificationId);
                    notificationManager.b(notificationId, builder.b());
                } else {
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int notificationId = new Random().nextInt();
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        notificationId = Integer.parseInt(message.getDuplicatedBy());
                    }
                    k builder = NotificationHelper.buildAlertNotification(context,message,bitmaps,notificationId);
                    notificationManager.notify(notificationId, builder.b());
                }
            } else {
                // Below Android N the system NotificationManager posts directly; channels only
                // exist from Android O, so none is created here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    new Random();
                    Intent notificationIntent = NotificationHelper.createMessageIntent(context, message);

                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                    taskStackBuilder.addNextIntentWithParentStack(notificationIntent);
                    // Request code 0 is shared by every message; with FLAG_UPDATE_CURRENT, intents
                    // that match apart from their extras share one PendingIntent, and the newest
                    // message's extras overwrite the older ones.
                    PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                    k builder = new k(context, "Dynamic Calendar");
                    builder.u.icon = R.drawable.app_icon_2021_1;
                    builder.f(message.getTitle());
                    builder.e(message.getBody());
                    j bigTextStyle = new j();
                    bigTextStyle.k(message.getBody());
                    if (builder.l != bigTextStyle) {
                        builder.l = bigTextStyle;
                        bigTextStyle.j(builder);
                    }
                    builder.g = pendingIntent;
                    builder.p = 1;
                    builder.h(16, true);
                    builder.j = 4;
                    builder.g(1);

                    if (!bitmaps.isEmpty()) {
                        if (bitmaps.size() > 0)
                            builder.i(b.i.a_2.v(bitmaps.get(0)));

                        if (bitmaps.size() > 1) {
                            i bigPictureStyle = new i();
                            // This replaces bigTextStyle in builder.l, so with two images the text
                            // style set above no longer applies.
                            bigPictureStyle.b_4 = bitmaps.get(1);
                            if (builder.l != bigPictureStyle) {
                                builder.l = bigPictureStyle;
                                bigPictureStyle.j(builder);
                            }
                        }
                    }

                    int randomInt = new Random().nextInt();
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        randomInt = Integer.parseInt(message.getDuplicatedBy());
                    }
                    notificationManager.notify(randomInt, builder.b());
                } else {
                    p notificationManager = new p(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        // Uses the same id as the builder below, or the notification would not
                        // show on Android O and later. Creating an existing channel again does not
                        // change its importance.
                        NotificationChannel channel = new NotificationChannel("Dynamic Calendar", "Dynamic Calendar", importance);
                        channel.setDescription("Live Day Event Information");
                        notificationManager.a(channel);
                    }
                    new Random();
                    Intent notificationIntent = NotificationHelper.createMessageIntent(context,message);

                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                    taskStackBuilder.addNextIntentWithParentStack(notificationIntent);
                    PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                    k builder = new k(context, "Dynamic Calendar");
                    builder.u.icon = R.drawable.app_icon_2021_1;
                    builder.f(message.getTitle());
                    builder.e(message.getBody());
                    j bigTextStyle = new j();
                    bigTextStyle.k(message.getBody());
                    if (builder.l != bigTextStyle) {
                        builder.l = bigTextStyle;
                        bigTextStyle.j(builder);
                    }
                    builder.g = pendingIntent;
                    builder.j = 4;
                    builder.p = 1;
                    builder.h(16, true);
                    builder.g(1);

                    if (!bitmaps.isEmpty()) {
                        if (bitmaps.size() > 0)
                            builder.i(b.i.a_2.v(bitmaps.get(0)));

                        if (bitmaps.size() > 1) {
                            i bigPictureStyle = new i();
                            // This replaces bigTextStyle in builder.l, so with two images the text
                            // style set above no longer applies.
                            bigPictureStyle.b_4 = bitmaps.get(1);
                            if (builder.l != bigPictureStyle) {
                                builder.l = bigPictureStyle;
                                bigPictureStyle.j(builder);
                            }
                        }
                    }

                    int randomInt = new Random().nextInt();
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        randomInt = Integer.parseInt(message.getDuplicatedBy());
                    }
                    notificationManager.b(randomInt, builder.b());
                }
            }
        }
    }
}
