/*
 * Builds and posts the app's notifications: a custom-layout alert notification from pushed
 * MessageData, and a special-day notification with Share and More Info actions. It also builds the
 * Intent that a tapped message opens. buildAlertNotification gets its tap target from
 * createMessageIntent and returns an unposted builder, so the caller must post it.
 * showSpecialDayNotification posts its own notification and returns the id it used.
 * cancelAllNotifications clears every notification this app has posted, including ongoing alerts.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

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

import common.util.AppUtils;

public class NotificationHelper {
  /**
   * Also removes ongoing alert notifications, which the user cannot swipe away.
   */
  public static void cancelAllNotifications(Context context){
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
    notificationManagerCompat.cancelAll();
  }

  /**
   * Returns a builder without posting it. notificationId is the request code of the tap
   * PendingIntent and is stored as NOTIFICATION_ID in both the tap and close intents, so the
   * caller should post with that same id. messageData and bitmaps must be non-null, since both are
   * read unconditionally.
   */
  public static NotificationCompat.Builder buildAlertNotification(Context context, MessageData messageData, ArrayList<Bitmap> bitmaps, int notificationId) {
    Intent alertIntent = createMessageIntent(context, messageData);
    alertIntent.putExtra("TYPE_OF_EVENT", "ALERT NOTIFICATION");
    alertIntent.putExtra("NOTIFICATION_ID", notificationId);
    alertIntent.putExtra("TYPE_OF_EVENT", "ALERT NOTIFICATION");
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addNextIntentWithParentStack(alertIntent);
    // Using notificationId as the request code with FLAG_UPDATE_CURRENT means a second alert with
    // the same id reuses this PendingIntent with refreshed extras. Different ids keep separate tap
    // targets.
    PendingIntent contentIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

    Intent closeIntent = new Intent(context, AlarmReceiver.class);
    closeIntent.putExtra("NOTIFICATION_ID", notificationId);
    closeIntent.putExtra("TYPE_OF_EVENT", "ALERT NOTIFICATION");
    Random randomGen = new Random();
    // A random request code keeps each close PendingIntent distinct, so one alert's close extras
    // do not overwrite another's.
    PendingIntent deleteIntent = PendingIntent.getBroadcast(context, randomGen.nextInt(), closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The drawable named ic_notification_close is decoded and processed into the close-button
    // image for both layouts.
    int colorID = AppUtils.getDrawableId(context, "ic_notification_close");

    Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), colorID);
    Bitmap defaultLargeBitmap = AppUtils.processBitmap(defaultBitmap);

    CharSequence contentTitle = messageData.getTitle();
    // Title and body are capped at 5120 characters. For example, a 6000-character body keeps its
    // first 5120 characters, and a null title or body passes through unchanged.
    int maxLimit = 5120;
    if (contentTitle != null && contentTitle.length() > maxLimit)
      contentTitle = contentTitle.toString().substring(0, maxLimit);

    CharSequence contentText = messageData.getBody();
    if (contentText != null && contentText.length() > maxLimit)
      contentText = contentText.toString().substring(0, maxLimit);

    // In the collapsed view, the close image fires the delete broadcast and a tap anywhere else on
    // the layout opens the message.
    RemoteViews remoteViewsCollapse = new RemoteViews(context.getPackageName(), R.layout.alert_notification_collapse);
    remoteViewsCollapse.setImageViewBitmap(R.id.img_custom_notification_close, defaultLargeBitmap);
    remoteViewsCollapse.setTextViewText(R.id.txt_custom_notification_title, contentTitle);
    remoteViewsCollapse.setTextViewText(R.id.txt_custom_notification_desc, contentText);
    remoteViewsCollapse.setOnClickPendingIntent(R.id.img_custom_notification_close, deleteIntent);
    remoteViewsCollapse.setOnClickPendingIntent(R.id.layout_alert_notification_collapse, contentIntent);

    // The expanded view wires its close image the same way; both the banner and the text area open
    // the message.
    RemoteViews remoteViewsExpanded = new RemoteViews(context.getPackageName(), R.layout.alert_notification_expanded);
    remoteViewsExpanded.setImageViewBitmap(R.id.img_custom_notification_expanded_close, defaultLargeBitmap);
    remoteViewsExpanded.setTextViewText(R.id.txt_custom_notification_expanded_title, contentTitle);
    remoteViewsExpanded.setTextViewText(R.id.txt_custom_notification_expanded_desc, contentText);
    remoteViewsExpanded.setOnClickPendingIntent(R.id.img_custom_notification_expanded_close, deleteIntent);
    remoteViewsExpanded.setOnClickPendingIntent(R.id.img_custom_notification_expanded_banner, contentIntent);
    remoteViewsExpanded.setOnClickPendingIntent(R.id.layout_alert_notification_expanded_text_area, contentIntent);

    // This method creates no channel with this id, so on API 26 and later, posting relies on one
    // already existing.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Dynamic Calendar");
    notificationBuilder.setSmallIcon(R.mipmap.app_icon_2021_1);
    notificationBuilder.setCustomContentView(remoteViewsCollapse);
    notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    // Ongoing makes the notification non-swipeable, which leaves the close image's broadcast as
    // the user's way to dismiss it.
    notificationBuilder.setOngoing(true);
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

    // With one bitmap, only the icon is set in both views. With two, the second also becomes the
    // banner and the expanded view is attached. With none, the layouts keep their own icons and
    // there is no big view.
    if(!bitmaps.isEmpty()) {
      if (bitmaps.size() > 0) {
        Bitmap mainIcon = AppUtils.processBitmap(bitmaps.get(0));
        remoteViewsCollapse.setImageViewBitmap(R.id.img_custom_notification_icon, mainIcon);
        remoteViewsExpanded.setImageViewBitmap(R.id.img_custom_notification_expanded_icon, mainIcon);
      }

      // The expanded layout is only used when a banner image is available
      if (bitmaps.size() > 1) {
        // Unlike the first bitmap, the banner is used as given, without processBitmap.
        Bitmap secondIcon = bitmaps.get(1);
        remoteViewsExpanded.setImageViewBitmap(R.id.img_custom_notification_expanded_banner, secondIcon);
        notificationBuilder.setCustomBigContentView(remoteViewsExpanded);
      }
    }

    return notificationBuilder;
  }


  /**
   * Posts the notification immediately. image is a drawable resource id, and a url of exactly "NA"
   * suppresses the More Info action.
   */
  public static int showSpecialDayNotification(Context context, String url, String msgHeading, String msgTitle, String eventDate,int image){

    Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(), image);
    final String notificationChannelId = "Calendar";
    largeImage = AppUtils.processBitmap(largeImage);

    Random randomGen = new Random();
    Intent intent = new Intent(context, History.class);
    intent.putExtra("From_Push_Notification", "true");
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addNextIntentWithParentStack(intent);
    // Request code 0 is fixed, so every special-day notification shares this one History
    // PendingIntent.
    PendingIntent pender = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

    // The shared text is the title, a blank line, a fixed caption, and a Play Store link built
    // from this app's package name.
    String subject = msgTitle
            + "\n\n\u092e\u0940 \u092e\u0930\u093e\u0920\u0940 \u0926\u093f\u0928\u0926\u0930\u094d\u0936\u093f\u0915\u093e \u0968\u0966\u0968\u0968"
            + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());

    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(android.content.Intent.EXTRA_SUBJECT, msgHeading);
    share.putExtra(android.content.Intent.EXTRA_TEXT, subject);
    Intent shareIntent = Intent.createChooser(share, "\u092e\u0940 \u092e\u0930\u093e\u0920\u0940 \u0926\u093f\u0928\u0926\u0930\u094d\u0936\u093f\u0915\u093e");
    // Share and More Info get random request codes, so each notification keeps its own
    // PendingIntents.
    PendingIntent sharePendingIntent = PendingIntent.getActivity(context, randomGen.nextInt(), shareIntent, 0);

    Intent moreInfoIntent = new Intent(context, WebViewContainer.class);
    moreInfoIntent.putExtra("url", url);
    moreInfoIntent.putExtra("From_Push_Notification", "true");
    PendingIntent moreInfoPendingIntent = PendingIntent.getActivity(context, randomGen.nextInt(), moreInfoIntent, 0);
    // Both branches below overwrite this with a random id, so 1 is never returned.
    int message_id = 1;
    // Below Android N, the platform NotificationManager is used with the int-icon addAction. From
    // N on, NotificationManagerCompat and Action objects are used, and the channel is created on O
    // and later. Both branches set the same content.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Calendar");
      builder.setSmallIcon(R.drawable.app_icon_2021_1);

      builder.setContentTitle(msgHeading);
      builder.setContentText(eventDate);
      NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
      style.bigText(msgTitle);
      builder.setStyle(style);
      builder.setContentIntent(pender);
      builder.setLargeIcon(largeImage);
      builder.setPriority(4);
      builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

      builder.setAutoCancel(true);


      //noinspection deprecation
      builder.addAction(android.R.drawable.ic_menu_more, "Share",
              sharePendingIntent);

      // Only the literal "NA" hides the action; a null url still adds More Info.
      if (!"NA".equals(url)) {
        builder.addAction(android.R.drawable.ic_menu_more, "More Info",
                moreInfoPendingIntent);
      }
      builder.setDefaults(Notification.DEFAULT_SOUND);
      // A random id means each special-day notification is posted separately rather than replacing
      // the previous one.
      message_id = new Random().nextInt();
      notificationManager.notify(message_id, builder.build());
    } else {
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Creating a channel that already exists leaves its importance unchanged and only updates
        // the name and description. ReminderNotifier uses this same "Calendar" id with a different
        // description.
        NotificationChannel mChannel = new NotificationChannel("Calendar", "Calendar", importance);
        mChannel.setDescription("Special Day Information");
        notificationManagerCompat.createNotificationChannel(mChannel);
      }

      IconCompat icon = IconCompat.createWithResource(context, R.drawable.small_app_icon_1);
      NotificationCompat.Action share_action = new NotificationCompat.Action.Builder(icon, "Share", sharePendingIntent).build();

      IconCompat icon2 = IconCompat.createWithResource(context, R.drawable.ic_launcher);
      NotificationCompat.Action moreInfo_action = new NotificationCompat.Action.Builder(icon2, "More Info", moreInfoPendingIntent).build();
      Random random = new Random();
      message_id = random.nextInt();
      // notificationChannelId matches the "Calendar" channel created just above.
      NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context, notificationChannelId);
      notificationCompatBuilder.setSmallIcon(R.drawable.app_icon_2021_1);
      notificationCompatBuilder.setContentTitle(msgHeading);
      notificationCompatBuilder.setContentText(eventDate);

      NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
      style.bigText(msgTitle);
      notificationCompatBuilder.setStyle(style);
      notificationCompatBuilder.setContentIntent(pender);
      notificationCompatBuilder.setLargeIcon(largeImage);
      notificationCompatBuilder.setPriority(4);
      notificationCompatBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

      notificationCompatBuilder.setAutoCancel(true);

      notificationCompatBuilder.addAction(share_action);

      if (!"NA".equals(url)) {
        notificationCompatBuilder.addAction(moreInfo_action);
      }
      notificationCompatBuilder.setDefaults(Notification.DEFAULT_SOUND);

      notificationManagerCompat.notify(message_id, notificationCompatBuilder.build());



    }
    return message_id;
  }

  // Picks the screen to open from the message's deep link
  public static Intent createMessageIntent(Context context, MessageData messageData) {
    // MainActivity is the default. The web-page kinds and the kinds handed to other apps only
    // change the target when webUrl is non-empty; other links keep the default.
    Intent intent = new Intent(context, MainActivity.class);
    // A null messageData skips the switch and keeps MainActivity.
    if (messageData != null && DeepLinkEnum.isValid(messageData.getDeeplink())) {
      // A deeplink name that has no matching enum constant keeps the default, as valueOf would
      // throw for it.
      switch (DeepLinkEnum.valueOf(messageData.getDeeplink())) {
        case POST_SCREEN:
          intent = new Intent(context, ImageViewLayout.class);
          break;
        case WEB_SCREEN: case QUIZ_SCREEN: {
          // For example, WEB_SCREEN with webUrl "" fails this check and keeps MainActivity.
          if(messageData.getWebUrl() != null && !messageData.getWebUrl().isEmpty())
            intent = new Intent(context, WebViewContainer.class);
          break;
        }
        case VIDEO_SCREEN: case PLAY_STORE_SCREEN: case INSTAGRAM_SCREEN: case FACEBOOK_SCREEN: case TWITTER_SCREEN: case YOUTUBE_SCREEN: case UPDATE_SCREEN: {
          if(messageData.getWebUrl() != null && !messageData.getWebUrl().isEmpty())
            intent = new Intent(context, SpecialEvent.class);
          break;
        }
        // Any other constant keeps MainActivity.
        default:
          break;
      }
    }
    // These reads run whatever target was chosen, and messageData is dereferenced here, so it must
    // be non-null.
    intent.putExtra("title", messageData.getTitle());
    intent.putExtra("body", messageData.getBody());
    intent.putExtra("smallImageUrl", messageData.getSmallImageUrl());
    intent.putExtra("largeImageUrl", messageData.getLargeImageUrl());
    intent.putExtra("extraImageUrl", messageData.getExtraImageUrl());
    intent.putExtra("mmdId", messageData.getMmdId());
    intent.putExtra("deeplink", messageData.getDeeplink());
    intent.putExtra("webUrl", messageData.getWebUrl());
    intent.putExtra("duplicatedBy", messageData.getDuplicatedBy());
    // Stored as the string "true", not a boolean, so receivers must read it as a string extra.
    intent.putExtra("From_Push_Notification", "true");
    return intent;
  }


}
