/*
 * Tests ImageViewLayout when opened through NotificationHelper's message intent. A local server
 * from LiveEventTest is started before each test and stopped after it. waitFor polls in real time
 * while idling the main looper, so background image loads can post their results. The image test
 * covers the three-second slider, the permission-gated download to DCIM/MMD and a multi-image
 * share. The offline test uses checkOfflineDialog, a helper other tests can call, and the
 * viewed-status table that suppresses the dialog.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import app.data.*;
import app.notification.*;
import com.caldedor.calendar.*;
import com.caldedor.calendar.model.MessageData;
import java.io.*;
import java.util.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Image viewer (opened from a message notification) and the offline-dialog rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewLayoutTest {

    private LiveEventTest.Server server;

    /**
     * Returns quietly on timeout; the assertion that follows then fails. Each round sleeps 50 ms
     * and then runs whatever the background work has posted.
     */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A null active network makes the screen treat the device as offline.
     */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The offline dialog: Reload starts the screen again with its intent, Home opens the main screen. */
    static <T extends Activity> T checkOfflineDialog(Supplier<T> open) {
        T activity = open.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
        T other = open.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
        return activity;
    }

    @Before
    public void start() throws Exception {
        server = new LiveEventTest.Server();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a POST_SCREEN message with id 42 and three extra images, one of them a path the
     * server does not serve. The duplicatedBy value is the key that the viewed-status check looks
     * up.
     */
    private ImageViewLayout open(String duplicatedBy) {
        MessageData message = new MessageData();
        message.setDeeplink("POST_SCREEN");
        message.setMmdId("42");
        message.setTitle("Title");
        message.setLargeImageUrl(server.url("/large.png"));
        message.setExtraImageUrl(String.join(",", server.url("/small.png"), server.url("/missing.png"), server.url("/large.png")));
        message.setDuplicatedBy(duplicatedBy);
        Intent intent = NotificationHelper.createMessageIntent(RuntimeEnvironment.getApplication(), message);
        return Robolectric.buildActivity(ImageViewLayout.class, intent).setup().get();
    }

    @Test
    public void slidesImagesThenDownloadsAndShares() throws Exception {
        ImageViewLayout activity = open("dup-1");
        waitFor(() -> activity.viewPager.getAdapter() != null, 20000);
        // 20 s is the wait for the images to load; only then is an adapter set on the pager.
        assertEquals(3, activity.viewPager.getAdapter().getCount());   // the missing image is left out

        // Auto-advance one page every 3 s, wrapping after the last page (by 9 s, not 18 s); a
        // user drag then stops it.
        List<Integer> order = new ArrayList<>(List.of(0));
        // Records each change of page. Four entries mean the pager went past the last page and
        // back to 0.
        waitFor(() -> {
            int item = activity.viewPager.getCurrentItem();
            if (order.get(order.size() - 1) != item) order.add(item);
            return order.size() >= 4;
        }, 15000);
        assertEquals(List.of(0, 1, 2, 0), order);
        // A drag, even a fake one, stops the slider's timer, so it does not keep firing after the
        // test.
        activity.viewPager.beginFakeDrag();
        activity.viewPager.endFakeDrag();

        // Download asks for storage first and goes on once granted.
        shadowOf(activity).clickMenuItem(R.id.menu_item_image_download);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Result 0 is PERMISSION_GRANTED, and request code 1 matches the request above; the
        // download then goes ahead in this call.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/MMD");
        // Files are named after the message id and page index, so three pages give 42_0 to 42_2
        // and no 42_3.
        for (int i = 0; i < 3; i++) assertTrue(new File(dir, "42_" + i + ".jpg").length() > 0);
        assertFalse(new File(dir, "42_3.jpg").exists());

        // Share: all images in one chooser. Stand-in for the device's MediaStore: the inserts
        // get ids 1 to 3 and their image data is taken.
        for (int id = 1; id <= 3; id++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id), new ByteArrayOutputStream());
        }
        shadowOf(activity).clickMenuItem(R.id.menu_item_image_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Every downloaded image becomes one stream URI in a single ACTION_SEND_MULTIPLE intent.
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void offlineDialogUnlessAlreadyViewed() throws Exception {
        goOffline();
        ImageViewLayout offline = checkOfflineDialog(() -> open("dup-2"));
        // Offline, the screen stops at the dialog and never sets the pager's adapter.
        assertNull(offline.viewPager.getAdapter());
        // A permission answer reaching a screen that asked nothing (as after a rotation).
        offline.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // The toast appears even though this screen never asked for the permission.
        assertEquals("Storage Permission has granted", ShadowToast.getTextOfLatestToast());

        // Once the duplicatedBy key is marked viewed, the same offline launch skips the dialog.
        new LiveEventStatusDao(new CalendarDbHelper(RuntimeEnvironment.getApplication())).markViewed("dup-2");
        // Cleared so that the null check below only sees dialogs from this launch.
        ShadowDialog.reset();
        ImageViewLayout viewed = open("dup-2");
        assertNull(ShadowDialog.getLatestDialog());
        // Connectivity still reports no network, but the images come from the local server, so the
        // pager still fills.
        waitFor(() -> viewed.viewPager.getAdapter() != null, 20000);
        assertEquals(3, viewed.viewPager.getAdapter().getCount());
        viewed.viewPager.beginFakeDrag();   // stops the slider's timer
        viewed.viewPager.endFakeDrag();
    }
}
