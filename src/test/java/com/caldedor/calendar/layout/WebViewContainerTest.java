/*
 * Drives WebViewContainer through Robolectric's WebView shadow, which records URLs and callbacks
 * but fetches nothing, so the test raises page events by hand on the client the activity
 * installed. The URL comes either from a WEB_SCREEN message intent built by NotificationHelper or
 * from the "url" extra when "webUrl" is "NA". The first test runs its steps in order on one
 * activity, because each step relies on shadow state the one before left, such as the storage
 * grant.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.*;
import android.webkit.WebViewClient;
import app.notification.NotificationHelper;
import com.caldedor.calendar.R;
import com.caldedor.calendar.model.MessageData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Web page and the offline-dialog rule for it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {

    private static final String PAGE = "http://127.0.0.1:9/page.html";

    /** As a WEB_SCREEN message notification opens it. */
    private static ActivityController<WebViewContainer> openMessage() {
        MessageData message = new MessageData();
        message.setDeeplink("WEB_SCREEN");
        message.setWebUrl(PAGE);
        // Uses the notification's own intent builder, so the extras it writes are exactly what the
        // activity parses.
        Intent intent = NotificationHelper.createMessageIntent(RuntimeEnvironment.getApplication(), message);
        return Robolectric.buildActivity(WebViewContainer.class, intent).setup();
    }

    @Test
    public void loadsPageShowsProgressGoesBackAndDownloads() {
        ActivityController<WebViewContainer> page = openMessage();
        WebViewContainer activity = page.get();
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // A pause and resume keeps the page the user moved to.
        activity.webView.loadUrl(PAGE + "?next");
        // Pause then resume must not reload the first URL; if it did, the last loaded URL would be
        // PAGE again, not PAGE?next.
        page.pause().resume();
        assertEquals(PAGE + "?next", shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        View progress = activity.findViewById(R.id.progressBar);
        // onPageStarted must show the bar; onPageFinished must hide it with GONE and leave
        // loadingText INVISIBLE.
        client.onPageStarted(activity.webView, PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(activity.webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.INVISIBLE, activity.loadingText.getVisibility());

        // Back walks the page history first.
        shadowOf(activity.webView).setCanGoBack(true);
        // onKeyDown must consume back by returning true and call goBack exactly once while history
        // remains.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // A download asks for storage first; once granted, DownloadManager takes it.
        String file = "http://127.0.0.1:9/panchang.pdf";
        // Without WRITE_EXTERNAL_STORAGE the first start must only ask for it, with request code
        // 1; a count of 1 after the second start shows the first one queued nothing.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(file, "UA", "", "application/pdf", 10);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(file, "UA", "", "application/pdf", 10);
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(WebViewContainer.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());

        // With no history left, back closes the page.
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fallsBackToTheUrlExtraInPortrait() {
        // As History and the search list send it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainer.class)
                .putExtra("webUrl", "NA").putExtra("url", PAGE);
        WebViewContainer activity = Robolectric.buildActivity(WebViewContainer.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // The portrait lock is requested by the activity itself, since this intent asks for no
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void offlineDialogOffersHomeAndReload() {
        ImageViewLayoutTest.goOffline();
        // Offline state is set first, and the opener is passed as a lambda so the helper starts
        // the activity only after that.
        ImageViewLayoutTest.checkOfflineDialog(() -> openMessage().get());
    }
}
