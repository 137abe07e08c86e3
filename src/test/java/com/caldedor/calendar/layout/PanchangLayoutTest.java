/*
 * Tests the PanchangLayout pager of twelve month images against a local LiveEventTest.Server,
 * started before each test and stopped after. open() copies the server's small PNG to twelve paths
 * and points the activity's imageUrls at them before setup() creates it, so the server's hits show
 * which month was fetched. The ImageViewLayoutTest helpers switch the device offline and check the
 * offline dialog. A shared-preference flag, written only after a first load succeeds, decides
 * whether later openings check the connection at all.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;

import android.content.Intent;
import app.notification.LiveEventTest;
import common.util.AppUtils;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Panchang images (from the drawer) and the offline-dialog rule for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanchangLayoutTest {

    private LiveEventTest.Server server;

    @Before
    public void start() throws Exception {
        server = new LiveEventTest.Server();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opened as the drawer's panchang item does, the month images served from this machine. */
    private PanchangLayout open() {
        // Only build() runs here. The activity is not created until setup(), so its URL array can
        // still be replaced.
        ActivityController<PanchangLayout> controller = Robolectric.buildActivity(PanchangLayout.class,
                new Intent(RuntimeEnvironment.getApplication(), PanchangLayout.class));
        for (int i = 0; i < 12; i++) {
            // Every month serves the same bytes under its own path, which lets a hit on "/2.png"
            // prove that month index 2 was requested.
            server.bodies.put("/" + i + ".png", server.bodies.get("/small.png"));
            controller.get().imageUrls[i] = server.url("/" + i + ".png");
        }
        return controller.setup().get();
    }

    @Test
    public void firstLoadShowsMonthImagesThenOpensOfflineToo() throws Exception {
        PanchangLayout activity = open();
        assertEquals(12, activity.pager.getAdapter().getCount());
        // The current month when the calendar-year check passes, else the first page and the check-date toast.
        Calendar today = Calendar.getInstance();
        // For example, in March with the year check passing, the expected page is 2. Otherwise the
        // pager stays on page 0.
        int page = AppUtils.isCalendarYear(today) ? today.get(Calendar.MONTH) : 0;
        assertEquals(page, activity.pager.getCurrentItem());
        // The toast with this prefix must appear exactly when the year check passes, and not
        // otherwise.
        assertEquals(AppUtils.isCalendarYear(today), ShadowToast.getTextOfLatestToast().startsWith("वेळ तास"));
        // Images load asynchronously, so this polls for up to ten seconds for the shown page's
        // request only.
        ImageViewLayoutTest.waitFor(() -> server.hits.containsKey("/" + page + ".png"), 10000);
        assertTrue(server.hits.toString(), server.hits.containsKey("/" + page + ".png"));
        // The first successful load writes this flag under the key spelled as here.
        assertTrue(activity.getSharedPreferences("Calendar_Alarm_Pref", 0).getBoolean("pachange_firstTime_loaded", false));

        // After a first load, a later opening skips the connection check.
        ImageViewLayoutTest.goOffline();
        // Cleared so that getLatestDialog() reports only on the second opening.
        ShadowDialog.reset();
        PanchangLayout later = open();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(12, later.pager.getAdapter().getCount());
        // The second opening still builds its drawer ad while offline.
        assertNotNull(later.drawerAd);
    }

    @Test
    public void offlineFirstLoadOffersHomeAndReload() {
        ImageViewLayoutTest.goOffline();
        // The helper opens the screen through open() and checks the offline dialog before
        // returning the activity.
        PanchangLayout activity = ImageViewLayoutTest.checkOfflineDialog(this::open);
        // The pager gets no adapter when the first load happens offline.
        assertNull(activity.pager.getAdapter());
        // The key must be absent, not just false, so the next opening still checks the connection.
        assertFalse(activity.getSharedPreferences("Calendar_Alarm_Pref", 0).contains("pachange_firstTime_loaded"));
    }
}
