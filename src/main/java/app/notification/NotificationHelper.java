package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import b.i.c.h;
import b.i.c.j;
import b.i.c.k;
import b.i.c.l;
import b.i.c.p;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.R;
import com.caldedor.calendar.layout.History;
import com.caldedor.calendar.layout.ImageViewLayout;
import com.caldedor.calendar.layout.SpecialEvent;
import com.caldedor.calendar.layout.WebViewContainer;
import com.caldedor.calendar.model.DeepLinkEnum;
import com.caldedor.calendar.model.MessageData;
import com.caldedor.calendar.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Random;

public class NotificationHelper {
  public static void cancelAllNotifications(Context context){
    p notificationManagerCompat = new p(context);
    notificationManagerCompat.g.cancelAll();
  }

  /**
   * Builds the alert notification but does not post it; the caller posts it under the same
   * notificationId it passes in, so the close button and the opened screen can refer to it.
   * bitmaps must not be null but may be empty.
   */
  public static k buildAlertNotification(Context context, MessageData messageData, ArrayList<Bitmap> bitmaps, int notificationId) {
    Intent alertIntent = createMessageIntent(context, messageData);
    alertIntent.putExtra("TYPE_OF_EVENT", "ALERT NOTIFICATION");
    alertIntent.putExtra("NOTIFICATION_ID", notificationId);
    alertIntent.putExtra("TYPE_OF_EVENT", "ALERT NOTIFICATION");
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addNextIntentWithParentStack(alertIntent);
    // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras share one
    // PendingIntent, and each call replaces its extras with the latest ones.
    PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

    Intent closeIntent = new Intent(context, AlarmReceiver.class);
    closeIntent.putExtra("NOTIFICATION_ID", notificationId);
    closeIntent.putExtra("TYPE_OF_EVENT", "ALERT NOTIFICATION");
    Random randomGen = new Random();
    // A random request code gives each alert its own close PendingIntent, so one alert's extras
    // never overwrite another's.
    PendingIntent deleteIntent = PendingIntent.getBroadcast(context, randomGen.nextInt(), closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    int colorID = b.i.a_2.W(context, "ic_notification_close");

    Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), colorID);
    Bitmap defaultLargeBitmap = b.i.a_2.v(defaultBitmap);

    CharSequence contentTitle = messageData.getTitle();
    // Title and body are cut to 5120 chars each; a 6000-char body keeps its first 5120 and drops
    // 880.
    int maxLimit = 5120;
    if (contentTitle != null && contentTitle.length() > maxLimit)
      contentTitle = contentTitle.toString().substring(0, maxLimit);

    CharSequence contentText = messageData.getBody();
    if (contentText != null && contentText.length() > maxLimit)
      contentText = contentText.toString().substring(0, maxLimit);

    RemoteViews remoteViewsCollapse = new RemoteViews(context.getPackageName(), R.layout.alert_notification_collapse);
    remoteViewsCollapse.setImageViewBitmap(R.id.img_custom_notification_close, defaultLargeBitmap);
    remoteViewsCollapse.setTextViewText(R.id.txt_custom_notification_title, contentTitle);
    remoteViewsCollapse.setTextViewText(R.id.txt_custom_notification_desc, contentText);
    remoteViewsCollapse.setOnClickPendingIntent(R.id.img_custom_notification_close, deleteIntent);
    remoteViewsCollapse.setOnClickPendingIntent(R.id.layout_alert_notification_collapse, contentIntent);

    RemoteViews remoteViewsExpanded = new RemoteViews(context.getPackageName(), R.layout.alert_notification_expanded);
    remoteViewsExpanded.setImageViewBitmap(R.id.img_custom_notification_expanded_close, defaultLargeBitmap);
    remoteViewsExpanded.setTextViewText(R.id.txt_custom_notification_expanded_title, contentTitle);
    remoteViewsExpanded.setTextViewText(R.id.txt_custom_notification_expanded_desc, contentText);
    remoteViewsExpanded.setOnClickPendingIntent(R.id.img_custom_notification_expanded_close, deleteIntent);
    remoteViewsExpanded.setOnClickPendingIntent(R.id.img_custom_notification_expanded_banner, contentIntent);
    remoteViewsExpanded.setOnClickPendingIntent(R.id.layout_alert_notification_expanded_text_area, contentIntent);

    // Posts to the "Dynamic Calendar" channel, which this class never creates; the other
    // notifications here use "Calendar".
    k notificationBuilder = new k(context, "Dynamic Calendar");
    notificationBuilder.u.icon = R.mipmap.app_icon_2021_1;
    notificationBuilder.q = remoteViewsCollapse;
    l style = new l();
    // style is a fresh object, so this check always passes and the style is always attached.
    if (notificationBuilder.l != style) {
      notificationBuilder.l = style;
      style.j(notificationBuilder);
    }
    notificationBuilder.h(2, true);
    notificationBuilder.h(16, true);
    notificationBuilder.g(1);

    // Bitmap order matters: index 0 is the icon in both layouts and index 1 the expanded banner.
    // With no bitmaps the icon slots keep their layout defaults.
    if(!bitmaps.isEmpty()) {
      if (bitmaps.size() > 0) {
        Bitmap mainIcon = b.i.a_2.v(bitmaps.get(0));
        remoteViewsCollapse.setImageViewBitmap(R.id.img_custom_notification_icon, mainIcon);
        remoteViewsExpanded.setImageViewBitmap(R.id.img_custom_notification_expanded_icon, mainIcon);
      }

      // The expanded layout is only used when a banner image is available
      if (bitmaps.size() > 1) {
        Bitmap secondIcon = bitmaps.get(1);
        remoteViewsExpanded.setImageViewBitmap(R.id.img_custom_notification_expanded_banner, secondIcon);
        notificationBuilder.r = remoteViewsExpanded;
      }
    }

    return notificationBuilder;
  }


  /**
   * Posts the notification itself and returns the random id it used, which the caller needs to
   * cancel it later; the initial 1 is always overwritten.
   */
  public static int showSpecialDayNotification(Context context, String url, String msgHeading, String msgTitle, String eventDate,int image){

    Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(), image);
    final String notificationChannelId = "Calendar";
    largeImage = b.i.a_2.v(largeImage);

    Random randomGen = new Random();
    Intent intent = new Intent(context, History.class);
    intent.putExtra("From_Push_Notification", "true");
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addNextIntentWithParentStack(intent);
    PendingIntent pender = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

    // The share text is the title, a blank line, a fixed line, then the store link built from this
    // app's own package name.
    String subject = msgTitle
            + "\n\n\u092e\u0940 \u092e\u0930\u093e\u0920\u0940 \u0926\u093f\u0928\u0926\u0930\u094d\u0936\u093f\u0915\u093e \u0968\u0966\u0968\u0968"
            + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());

    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(android.content.Intent.EXTRA_SUBJECT, msgHeading);
    share.putExtra(android.content.Intent.EXTRA_TEXT, subject);
    Intent shareIntent = Intent.createChooser(share, "\u092e\u0940 \u092e\u0930\u093e\u0920\u0940 \u0926\u093f\u0928\u0926\u0930\u094d\u0936\u093f\u0915\u093e");
    PendingIntent sharePendingIntent = PendingIntent.getActivity(context, randomGen.nextInt(), shareIntent, 0);

    Intent moreInfoIntent = new Intent(context, WebViewContainer.class);
    moreInfoIntent.putExtra("url", url);
    moreInfoIntent.putExtra("From_Push_Notification", "true");
    PendingIntent moreInfoPendingIntent = PendingIntent.getActivity(context, randomGen.nextInt(), moreInfoIntent, 0);
    int message_id = 1;
    // Below Android N the notification goes straight through the platform NotificationManager;
    // later versions take the other branch.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      k builder = new k(context, "Calendar");
      builder.u.icon = R.drawable.app_icon_2021_1;

      builder.f(msgHeading);
      builder.e(eventDate);
      j style = new j();
      style.k(msgTitle);
      if (builder.l != style) {
        builder.l = style;
        style.j(builder);
      }
      builder.g = pender;
      builder.i(largeImage);
      builder.j = 4;
      builder.p = 1;

      builder.h(16, true);


      //noinspection deprecation
      builder.a(android.R.drawable.ic_menu_more, "Share",
              sharePendingIntent);

      // "NA" means there is no page to open, so the More Info action is left out; a null url still
      // gets the action.
      if (!"NA".equals(url)) {
        builder.a(android.R.drawable.ic_menu_more, "More Info",
                moreInfoPendingIntent);
      }
      builder.g(1);
      message_id = new Random().nextInt();
      notificationManager.notify(message_id, builder.b());
    } else {
      p notificationManagerCompat = new p(context);

      // Notification channels exist only from Android O on, so older devices skip creating one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel("Calendar", "Calendar", importance);
        mChannel.setDescription("Special Day Information");
        notificationManagerCompat.a(mChannel);
      }

      IconCompat icon = IconCompat.b(null, "", R.drawable.small_app_icon_1);
      h share_action = new h(icon, k.d("Share"), sharePendingIntent, new Bundle(), null, null, true, 0, true, false, false);

      IconCompat icon2 = IconCompat.b(null, "", R.drawable.ic_launcher);
      h moreInfo_action = new h(icon2, k.d("More Info"), moreInfoPendingIntent, new Bundle(), null, null, true, 0, true, false, false);
      Random random = new Random();
      message_id = random.nextInt();
      k notificationCompatBuilder = new k(context, notificationChannelId);
      notificationCompatBuilder.u.icon = R.drawable.app_icon_2021_1;
      notificationCompatBuilder.f(msgHeading);
      notificationCompatBuilder.e(eventDate);

      j style = new j();
      style.k(msgTitle);
      if (notificationCompatBuilder.l != style) {
        notificationCompatBuilder.l = style;
        style.j(notificationCompatBuilder);
      }
      notificationCompatBuilder.g = pender;
      notificationCompatBuilder.i(largeImage);
      notificationCompatBuilder.j = 4;
      notificationCompatBuilder.p = 1;

      notificationCompatBuilder.h(16, true);

      notificationCompatBuilder.b.add(share_action);

      if (!"NA".equals(url)) {
        notificationCompatBuilder.b.add(moreInfo_action);
      }
      notificationCompatBuilder.g(1);

      notificationManagerCompat.b(message_id, notificationCompatBuilder.b());



    }
    return message_id;
  }

  // Picks the screen to open from the message's deep link
  public static Intent createMessageIntent(Context context, MessageData messageData) {
    // MainActivity is the default. LINK, YOUTUBELINK and the web-form links only change the target
    // when webUrl is non-empty; other links keep the default.
    Intent intent = new Intent(context, MainActivity.class);
    if (messageData != null && messageData.getDeeplink() != null) {
      // valueOf throws IllegalArgumentException for a deeplink name that has no matching enum
      // constant.
      switch (DeepLinkEnum.valueOf(messageData.getDeeplink())) {
        case IMAGE:
          intent = new Intent(context, ImageViewLayout.class);
          break;
        case LINK: case YOUTUBELINK: {
          if(messageData.getWebUrl() != null && !messageData.getWebUrl().isEmpty())
            intent = new Intent(context, WebViewContainer.class);
          break;
        }
        case NAVIGATETOPLAYMARKET: case VACCINATION: case ONLINEFORM: case COWINAPPOINTMENTLITE: case CERTIFICATE: case VOTERVERIFICATION: case ABHACARD: {
          if(messageData.getWebUrl() != null && !messageData.getWebUrl().isEmpty())
            intent = new Intent(context, SpecialEvent.class);
          break;
        }
        default:
          break;
      }
    }
    // All message fields are copied whatever screen was chosen, so every target reads the same
    // extras.
    intent.putExtra("title", messageData.getTitle());
    intent.putExtra("body", messageData.getBody());
    intent.putExtra("smallImageUrl", messageData.getSmallImageUrl());
    intent.putExtra("largeImageUrl", messageData.getLargeImageUrl());
    intent.putExtra("extraImageUrl", messageData.getExtraImageUrl());
    intent.putExtra("deeplink", messageData.getDeeplink());
    intent.putExtra("webUrl", messageData.getWebUrl());
    intent.putExtra("duplicatedBy", messageData.getDuplicatedBy());
    intent.putExtra("From_Push_Notification", "true");
    return intent;
  }


}
