/*
 * Delivers data payloads to DynamicMessageReceiver by calling onMessageReceived on a
 * Robolectric-built service, then reads back the SpecialEvent row and the posted notification.
 * Image URLs that must be fetched point at LiveEventTest's local Server, which stays up until the
 * notification appears. The notification id is the duplicatedBy value, 701.
 */
package com.caldedor.calendar.receiver;

import static app.notification.LiveEventTest.notifications;
import static app.notification.LiveEventTest.storedEvents;
import static app.notification.LiveEventTest.waitFor;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.os.Bundle;

import app.data.CalendarDbHelper;
import app.notification.LiveEventTest;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A push message's data payload becomes a stored message and its notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicMessageReceiverTest {

    /**
     * Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException;
     * "from" is set every time and getData leaves it out, so push() with no arguments sends no
     * data at all.
     */
    static void push(String... keysAndValues) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/Live_Event_MMD");
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(DynamicMessageReceiver.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushedPayloadIsStoredAndNotified() throws Exception {
        LiveEventTest.Server server = new LiveEventTest.Server();
        String small = server.url("/small.png");
        try {
            push("mmdId", "P1", "title", "T", "body", "B", "deeplink", "WEB_SCREEN", "webUrl", "W", "smallImageUrl", small,
                    "bannerImageUrl", server.url("/large.png"), "largeImageUrl", "L", "extraImageUrl", "E1,E2",
                    "createdDate", "01/12/2026", "expireDate", "31/12/2026", "duplicatedBy", "701", "isAlertNotification", "TRUE");
            // waitFor polls because the notification is posted asynchronously; stopping the server
            // in finally, only after that, keeps the image requests answerable.
            waitFor(() -> notifications().getNotification(701) != null);
        } finally {
            server.stop();
        }
        try (Cursor c = new CalendarDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM SpecialEvent", null)) {
            c.moveToFirst();
            StringBuilder row = new StringBuilder();
            // Every column after the first is joined with ';', so the expected string shows the
            // stored order: expireDate comes before createdDate, and bannerImageUrl is not stored
            // at all.
            for (int i = 1; i < c.getColumnCount(); i++) row.append(c.getString(i)).append(';');
            assertEquals("P1;T;B;" + small + ";L;E1,E2;WEB_SCREEN;W;31/12/2026;01/12/2026;701;", row.toString());
        }
        // "TRUE" in any letter case makes an alert; the banner (not the large image) is its expanded picture.
        assertNotNull(notifications().getNotification(701).bigContentView);
    }

    @Test
    public void payloadWithoutDataIsDropped() {
        push();
        assertEquals("", storedEvents());
    }
}
