/*
 * Fetches up to two images for one message and then posts the message as a system notification.
 * doInBackground blocks on Glide downloads and returns the bitmaps in order, small image first,
 * and onPostExecute, back on the main thread, logs an analytics event and builds the notification.
 * Alert messages are built by NotificationHelper.buildAlertNotification; others are built here
 * with a big-text style, replaced by a big-picture style when a second image exists. Before
 * Android N the platform NotificationManager posts; from N the compat manager does, creating the
 * "Dynamic Calendar" channel on O and later.
 */
package app.notification;

import android.app.Notification;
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

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.caldedor.calendar.R;
import com.caldedor.calendar.model.MessageData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import common.util.AppUtils;

public class MessageNotificationTask extends AsyncTask<String,Void,ArrayList<Bitmap>> {

    public Context context;
    public MessageData message;

    public MessageNotificationTask(Context context,MessageData message){
        this.context = context;
        this.message = message;
    }

    @Override
    public ArrayList<Bitmap> doInBackground(String... params) {
        // Index 0 holds the small image when one was loaded, otherwise the large image; with no
        // small image but a banner the list is [banner], so the banner later becomes the large
        // icon and no big picture is shown.
        ArrayList<Bitmap> bitmaps1 = new ArrayList<>();
        if(message!=null) {
            try {
                // Empty strings and the literal texts "NA" and "null" are all treated as a missing
                // small image.
                if (message.getSmallImageUrl() != null && !message.getSmallImageUrl().isEmpty() &&
                        !message.getSmallImageUrl().equals("NA") && !message.getSmallImageUrl().equals("null")) {
                    RequestBuilder<Bitmap> glideBitmap = Glide.with(context).asBitmap().load(message.getSmallImageUrl());
                    // Blocks until the image has been downloaded
                    bitmaps1.add(glideBitmap.submit().get());
                }

                String largeImageUrl;
                if (message.getBannerImageUrl() != null && !message.getBannerImageUrl().isEmpty() &&
                        !message.getBannerImageUrl().equals("NA") && !message.getBannerImageUrl().equals("null")) {
                    largeImageUrl = message.getBannerImageUrl();
                }else{
                    // The banner takes precedence; when it is missing the large image URL is
                    // loaded instead.
                    largeImageUrl = message.getLargeImageUrl();
                }
                RequestBuilder<Bitmap> largeGlideBitmap = Glide.with(context).asBitmap().load(largeImageUrl);
                bitmaps1.add(largeGlideBitmap.submit().get());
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

        // An empty list, such as when every download failed, posts nothing and logs no analytics
        // event.
        if(bitmaps!=null && !bitmaps.isEmpty()) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("mmdId",message.getMmdId());
            analyticsBundle.putString("deeplink",message.getDeeplink());
            firebaseAnalytics.logEvent("MMD_NOTIFICATION_GENERATED",analyticsBundle);

            if (message.isAlertNotification()) {
                // From Android N the compat manager posts and, from O, creates the channel first,
                // as the plain branch below does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        // Alert and plain paths both create a channel with id "Dynamic Calendar";
                        // only the display name and description passed differ.
                        NotificationChannel channel = new NotificationChannel("Dynamic Calendar", "HindiCalendar", importance);
                        channel.setDescription("Special Day Information");
                        notificationManager.createNotificationChannel(channel);
                    }
                    // Random ids let successive messages stand as separate notifications, since
                    // notify with an id already shown replaces that notification.
                    int notificationId = new Random().nextInt();
                    // A duplicated message reuses the id given in duplicatedBy
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        // A non-numeric value such as "x1" makes Integer.parseInt throw
                        // NumberFormatException, which nothing in this method catches.
                        notificationId = Integer.parseInt(message.getDuplicatedBy());
                    }
                    // The helper receives the same id the notification is posted under, along with
                    // the downloaded bitmaps.
                    NotificationCompat.Builder builder = NotificationHelper.buildAlertNotification(context,message,bitmaps,notificationId);
                    notificationManager.notify(notificationId, builder.build());
                } else {
                    // Before Android N the platform manager posts directly; no channel is created,
                    // as channels exist only from Android O.
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int notificationId = new Random().nextInt();
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        notificationId = Integer.parseInt(message.getDuplicatedBy());
                    }
                    NotificationCompat.Builder builder = NotificationHelper.buildAlertNotification(context,message,bitmaps,notificationId);
                    notificationManager.notify(notificationId, builder.build());
                }
            } else {
                // Non-alert messages are built inline; the two branches below differ only in which
                // manager posts and in creating the channel on O and later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent notificationIntent = NotificationHelper.createMessageIntent(context, message);

                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                    // addNextIntentWithParentStack places the target activity's declared parents
                    // beneath it, so Back from the opened screen returns through them.
                    taskStackBuilder.addNextIntentWithParentStack(notificationIntent);
                    // A random request code keeps this PendingIntent apart from others; with
                    // FLAG_UPDATE_CURRENT, a shared code and matching intent would overwrite the
                    // extras of an earlier notification's intent.
                    PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Dynamic Calendar");
                    builder.setSmallIcon(R.drawable.app_icon_2021_1);
                    builder.setContentTitle(message.getTitle());
                    builder.setContentText(message.getBody());
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(message.getBody());
                    builder.setStyle(bigTextStyle);
                    builder.setContentIntent(pendingIntent);
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    builder.setAutoCancel(true);
                    builder.setPriority(4);
                    builder.setDefaults(Notification.DEFAULT_SOUND);

                    if (!bitmaps.isEmpty()) {
                        if (bitmaps.size() > 0)
                            builder.setLargeIcon(AppUtils.processBitmap(bitmaps.get(0)));

                        if (bitmaps.size() > 1) {
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            // This replaces bigTextStyle as the builder's style, so with two images
                            // the text style set above no longer applies.
                            bigPictureStyle.bigPicture(bitmaps.get(1));
                            builder.setStyle(bigPictureStyle);
                        }
                    }

                    int randomInt = new Random().nextInt();
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        randomInt = Integer.parseInt(message.getDuplicatedBy());
                    }
                    // The id follows the same duplicatedBy rule as the alert path, so a duplicate
                    // replaces the notification already shown under that number.
                    notificationManager.notify(randomInt, builder.build());
                } else {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel channel = new NotificationChannel("Dynamic Calendar", "Dynamic Calendar", importance);
                        channel.setDescription("Live Day Event Information");
                        notificationManager.createNotificationChannel(channel);
                    }
                    // The builder steps below repeat the pre-N branch; only the posting manager
                    // and the channel setup above differ, so a change to one usually belongs in
                    // both.
                    Intent notificationIntent = NotificationHelper.createMessageIntent(context,message);

                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                    taskStackBuilder.addNextIntentWithParentStack(notificationIntent);
                    PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Dynamic Calendar");
                    builder.setSmallIcon(R.drawable.app_icon_2021_1);
                    builder.setContentTitle(message.getTitle());
                    builder.setContentText(message.getBody());
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(message.getBody());
                    builder.setStyle(bigTextStyle);
                    builder.setContentIntent(pendingIntent);
                    builder.setPriority(4);
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    builder.setAutoCancel(true);
                    builder.setDefaults(Notification.DEFAULT_SOUND);

                    if (!bitmaps.isEmpty()) {
                        if (bitmaps.size() > 0)
                            builder.setLargeIcon(AppUtils.processBitmap(bitmaps.get(0)));

                        // With two images the second one, the banner or large image, is what the
                        // expanded notification shows.
                        if (bitmaps.size() > 1) {
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            // This replaces bigTextStyle as the builder's style, so with two images
                            // the text style set above no longer applies.
                            bigPictureStyle.bigPicture(bitmaps.get(1));
                            builder.setStyle(bigPictureStyle);
                        }
                    }

                    int randomInt = new Random().nextInt();
                    if(message.getDuplicatedBy()!=null && !message.getDuplicatedBy().equals("null") &&
                            !message.getDuplicatedBy().isEmpty()){
                        randomInt = Integer.parseInt(message.getDuplicatedBy());
                    }
                    // On O and later this post depends on the channel created above, since the
                    // builder names the same "Dynamic Calendar" id.
                    notificationManager.notify(randomInt, builder.build());
                }
            }
        }
    }
}
