/*
 * Robolectric tests of the live-event path from launch to notification, served by a local
 * HttpServer. The feed URL comes from Live_Event_Url in Calendar_Alarm_Pref, and JsonFetchTask
 * fetches it in the background. Each message goes through AppUtils.handleMessage, and a successful
 * parse sets Admob_Json_Load, after which later launches skip the fetch. Server, waitFor,
 * notifications and storedEvents are public static so MessageNotificationTest can reuse them.
 * NATIVE graphics mode makes Bitmap.compress produce real PNG bytes.
 */
package app.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import app.data.CalendarDbHelper;

import com.bumptech.glide.Glide;
import com.caldedor.calendar.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import common.util.AppUtils;

/** The live-event list fetched on launch, each message handed on (stored, notified), the load flag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveEventTest {

    /** Serves bodies by path from 127.0.0.1 (others 404), counts hits; /small.png and /large.png are ready. */
    public static class Server {
        /**
         * Concurrent maps, because the server's handler thread counts hits and reads bodies while
         * the test thread writes them.
         */
        public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
        public final Map<String, Integer> hits = new ConcurrentHashMap<>();
        final HttpServer http;

        public Server() throws Exception {
            // Port 0 lets the OS choose a free port, which url() reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                // Every request is counted by path, including ones answered with 404.
                hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
                byte[] body = bodies.get(ex.getRequestURI().getPath());
                // A length of -1 sends no response body, which suits the 404 case.
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            });
            http.start();
            for (String name : new String[]{"small", "large"}) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // A blank 8x8 PNG, so image loaders receive data they can decode.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                bodies.put("/" + name + ".png", png.toByteArray());
            }
        }

        public String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        public void stop() {
            http.stop(0);
            // Tearing Glide down resets its process-wide instance, so the next test starts without
            // this test's cached images.
            Glide.tearDown();
        }
    }

    /** Runs the main looper while background work (AsyncTask, Glide) finishes. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 15 s. Each round idles the main looper so posted results
        // such as onPostExecute and Glide callbacks run, while background threads keep going on
        // their own.
        for (long end = System.nanoTime() + 15_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turns a timeout into a test failure.
        assertTrue("timed out", done.getAsBoolean());
    }

    public static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /** The SpecialEvent rows as "mmdId|originalId;", in insertion order. */
    public static String storedEvents() {
        StringBuilder rows = new StringBuilder();
        // A null originalId is appended as the text "null", as the second test expects.
        try (Cursor c = new CalendarDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT mmdId, originalId FROM SpecialEvent ORDER BY id", null)) {
            while (c.moveToNext()) rows.append(c.getString(0)).append('|').append(c.getString(1)).append(';');
        }
        return rows.toString();
    }

    /**
     * JUnit creates one instance per test method, so each test gets its own server and port.
     */
    final Server server = new Server();

    /**
     * Exists only to declare the checked exception thrown by Server's constructor in the field
     * initializer.
     */
    public LiveEventTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String message(String id, String extra) {
        // extra is spliced in just before the closing brace, so it must be empty or start with a
        // comma.
        return "{\"mmdId\":\"" + id + "\",\"title\":\"Title " + id + "\",\"createdDate\":\"" + AppUtils.getCurrentDate()
                + "\",\"expireDate\":\"" + AppUtils.getTomorrowDate() + "\"" + extra + "}";
    }

    static boolean loadFlag() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Admob_Ads_Pref", 0).getBoolean("Admob_Json_Load", false);
    }

    @Test
    public void launchFetchesListStoresAndNotifiesEachMessageOnce() throws Exception {
        String images = ",\"smallImageUrl\":\"" + server.url("/small.png") + "\",\"largeImageUrl\":\"" + server.url("/large.png") + "\"";
        // The duplicatedBy values 501 and 502 are the ids the notifications are looked up by
        // below.
        server.bodies.put("/live.json", ("[" + message("L1", images + ",\"duplicatedBy\":\"501\"") + ","
                + message("L2", images + ",\"duplicatedBy\":\"502\"") + "]").getBytes("UTF-8"));
        RuntimeEnvironment.getApplication().getSharedPreferences("Calendar_Alarm_Pref", 0).edit()
                .putString("Live_Event_Url", server.url("/live.json")).commit();

        // setup runs the activity through onResume, which starts the fetch from the stored URL.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> notifications().getNotification(501) != null && notifications().getNotification(502) != null);
        assertTrue(loadFlag());
        // Rows follow the list's order.
        assertEquals("L1|501;L2|502;", storedEvents());
        assertEquals("Title L1", notifications().getNotification(501).extras.getString("android.title"));

        // With the flag set, the next launch does not fetch again.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A single hit across two launches shows the second one made no request.
        assertEquals(1, (int) server.hits.get("/live.json"));
    }

    @Test
    public void failingUrlFallsBackToNextAndUnparseableListStoresNothing() throws Exception {
        server.bodies.put("/bad.json", "<html>not a list</html>".getBytes());
        server.bodies.put("/good.json", ("[" + message("G1", "") + "]").getBytes());
        JsonFetchTask bad = new JsonFetchTask(RuntimeEnvironment.getApplication());
        // The URLs are tried in order. missing.json returns 404, so bad.json is tried next, and
        // its body is not JSON, so nothing is stored and the flag stays false.
        bad.execute(server.url("/missing.json"), server.url("/bad.json"));
        waitFor(() -> bad.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(loadFlag());
        assertEquals("", storedEvents());

        JsonFetchTask good = new JsonFetchTask(RuntimeEnvironment.getApplication());
        // Again the 404 comes first, then good.json parses: the flag is set and G1 is stored. G1
        // has no duplicatedBy, so originalId is null.
        good.execute(server.url("/missing.json"), server.url("/good.json"));
        waitFor(() -> good.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(loadFlag());
        assertEquals("G1|null;", storedEvents());
    }
}
