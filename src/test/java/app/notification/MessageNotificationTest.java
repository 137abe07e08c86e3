/*
 * Robolectric tests of what happens after AppUtils.handleMessage. They check the notification
 * built for a message (channel, title, icons, big picture or big text), the activity its tap opens
 * for each deep-link kind, and the alert variant with custom views and dismissal. LiveEventTest's
 * Server supplies the image URLs, and waitFor lets the background image loads and posting finish.
 * Notifications are looked up by the duplicatedBy value, so each message here uses a distinct
 * number.
 */
package app.notification;

import static app.notification.LiveEventTest.notifications;
import static app.notification.LiveEventTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.R;
import com.caldedor.calendar.layout.ImageViewLayout;
import com.caldedor.calendar.layout.SpecialEvent;
import com.caldedor.calendar.layout.WebViewContainer;
import com.caldedor.calendar.model.DeepLinkEnum;
import com.caldedor.calendar.model.MessageData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import common.util.AppUtils;

/** A handed-on message's images, its plain or alert notification, the screen a tap opens; an alert's dismissal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageNotificationTest {

    /**
     * /page has no body, because only its URL is put into messages.
     */
    final LiveEventTest.Server server = new LiveEventTest.Server();
    final Application app = RuntimeEnvironment.getApplication();

    public MessageNotificationTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every field derives from dup, so each message, its stored row and its notification can be
     * told apart. The created and expire dates are both today.
     */
    MessageData message(String dup, String deeplink, boolean alert) {
        MessageData m = new MessageData();
        m.setMmdId("M" + dup);
        m.setTitle("Title " + dup);
        m.setBody("Body " + dup);
        m.setDeeplink(deeplink);
        m.setWebUrl(server.url("/page"));
        m.setSmallImageUrl(server.url("/small.png"));
        m.setBannerImageUrl(server.url("/large.png"));
        m.setLargeImageUrl(server.url("/large.png"));
        m.setDuplicatedBy(dup);
        m.setCreatedDate(AppUtils.getCurrentDate());
        m.setExpireDate(AppUtils.getCurrentDate());
        m.setAlertNotification(alert);
        return m;
    }

    /**
     * A PendingIntent can hold a back stack, and its last saved intent is the activity shown on
     * top, which is the one the asserts check.
     */
    static Intent target(PendingIntent tap) {
        Intent[] stack = shadowOf(tap).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void plainAndAlertNotificationsOpenTheirDeepLinkScreens() throws Exception {
        // Four messages: two plain POST_SCREEN messages (601, 604) and two alerts (602, 603), so
        // shared screens and both styles are covered together.
        AppUtils.handleMessage(app, message("601", "POST_SCREEN", false));
        AppUtils.handleMessage(app, message("602", "YOUTUBE_SCREEN", true));
        AppUtils.handleMessage(app, message("603", "VIDEO_SCREEN", true));
        AppUtils.handleMessage(app, message("604", "POST_SCREEN", false));
        // All four are posted only after their background image loads, hence the wait.
        waitFor(() -> notifications().size() == 4);

        Notification plain = notifications().getNotification(601);
        // On Android 8 and later a notification needs a registered channel, so the channel it
        // names must exist.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(plain.getChannelId()));
        assertEquals("Title 601", plain.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(plain.getLargeIcon());
        assertNotNull(plain.extras.get(Notification.EXTRA_PICTURE));
        // Each tap carries its own message, also when another one opens the same screen.
        assertEquals(ImageViewLayout.class.getName(), target(plain.contentIntent).getComponent().getClassName());
        assertEquals("601", target(plain.contentIntent).getStringExtra("duplicatedBy"));

        // An alert has custom views (expanded with the banner); its text area opens the screen,
        // which dismisses it, as does its close button.
        assertNotNull(notifications().getNotification(602).bigContentView);
        // Clicks the collapsed layout's text area, which fires the alert's open intent.
        click(602, R.id.layout_alert_notification_collapse);
        // Robolectric records the activity started by the fired PendingIntent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialEvent.class.getName(), opened.getComponent().getClassName());
        assertEquals("602", opened.getStringExtra("duplicatedBy"));
        // Starting the screen alone does not dismiss the alert; it goes only once SpecialEvent is
        // created with that intent.
        assertNotNull(notifications().getNotification(602));
        Robolectric.buildActivity(SpecialEvent.class, opened).setup();
        assertNull(notifications().getNotification(602));
        // The close button removes its alert directly, without opening any screen.
        click(603, R.id.img_custom_notification_close);
        assertNull(notifications().getNotification(603));
    }

    void click(int notificationId, int viewId) {
        // contentView is the collapsed layout. Applying it inflates real views whose click
        // handlers fire the notification's PendingIntents.
        notifications().getNotification(notificationId).contentView.apply(app, new FrameLayout(app)).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedImageLoadsDropOrShrinkTheNotification() throws Exception {
        MessageData missing = message("611", "WEB_SCREEN", false);
        // The small image URL returns 404.
        missing.setSmallImageUrl(server.url("/missing.png"));
        MessageData noSmall = message("612", "WEB_SCREEN", false);
        // "NA" and "null" are given as texts standing for no image.
        noSmall.setSmallImageUrl("NA");
        noSmall.setBannerImageUrl("null");
        AppUtils.handleMessage(app, missing);
        AppUtils.handleMessage(app, noSmall);
        // 611 never posts, so the wait is on 612.
        waitFor(() -> notifications().getNotification(612) != null);
        // A failed small-image download drops the notification entirely.
        assertNull(notifications().getNotification(611));
        Notification shown = notifications().getNotification(612);
        assertNotNull(shown.getLargeIcon());
        // With no banner there is no big picture, and the expanded style shows the body as big
        // text instead.
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Body 612", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(WebViewContainer.class.getName(), target(shown.contentIntent).getComponent().getClassName());
    }

    /** Deep-link routing: the screen a notification opens for each kind, with and without a web URL. */
    @Test
    public void deepLinkKindsRouteToTheirScreens() {
        // Expected routes: POST_SCREEN opens ImageViewLayout, WEB_SCREEN and QUIZ_SCREEN open
        // WebViewContainer, NO_SCREEN opens MainActivity, and every other kind opens SpecialEvent.
        for (DeepLinkEnum kind : DeepLinkEnum.values()) {
            MessageData m = message("1", kind.name(), false);
            Class<?> expected = kind == DeepLinkEnum.POST_SCREEN ? ImageViewLayout.class
                    : kind == DeepLinkEnum.WEB_SCREEN || kind == DeepLinkEnum.QUIZ_SCREEN ? WebViewContainer.class
                    : kind == DeepLinkEnum.NO_SCREEN ? MainActivity.class : SpecialEvent.class;
            // createMessageIntent is called directly, so routing is checked without posting
            // anything.
            assertEquals(kind.name(), expected.getName(), NotificationHelper.createMessageIntent(app, m).getComponent().getClassName());
            // With an empty web URL, every kind except POST_SCREEN falls back to MainActivity.
            m.setWebUrl("");
            expected = kind == DeepLinkEnum.POST_SCREEN ? ImageViewLayout.class : MainActivity.class;
            assertEquals(kind.name(), expected.getName(), NotificationHelper.createMessageIntent(app, m).getComponent().getClassName());
        }
        // A kind this version does not know opens the main screen.
        assertEquals(MainActivity.class.getName(), NotificationHelper.createMessageIntent(app, message("1", "STORY_SCREEN", false))
                .getComponent().getClassName());
    }
}
