/*
 * Robolectric tests of the interstitial ad layer. AdsManager hands out one InterstitialCache,
 * whose initialized flag, trial state and per-screen counters are static. The trial end date is
 * stored in preferences on first run and compared with today. Because the statics outlive a single
 * test, newProcess clears them before and after each test, so no test sees another's ads or
 * counters.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.layout.NotesView;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.InterstitialAd;

import app.data.CalendarDbHelper;
import common.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The ad state lives in statics for the life of the process: each test runs as a new process. */
    @Before
    @After
    public void newProcess() {
        // Clearing the singleton makes the next getInstance build a new cache and decide the trial
        // state again.
        AdsManager.instance = null;
        InterstitialCache.initialized = false;
        InterstitialCache.trialExpired = false;
        InterstitialCache.screenCounts = null;
    }

    /**
     * Stores the given trial end (null stores nothing), builds a fresh cache and returns its trial
     * verdict. Preferences persist within a test, so the null case must run before any date is
     * stored.
     */
    private boolean trialExpiredWith(String trialEnd) {
        newProcess();
        if (trialEnd != null)
            app.getSharedPreferences("Admob_Ads_Pref", Context.MODE_PRIVATE).edit()
                    .putString("Admob_Ads_Trial_Date_Limit", trialEnd).commit();
        AdsManager.getInstance(app);
        return InterstitialCache.trialExpired;
    }

    /** First run sets the trial, the exit and drawer screens take their slots, every second visit shows. */
    @Test
    public void adsOnFirstRunAndDrawerScreen() {
        // Points the launch's live-event fetch at a local address, so starting MainActivity
        // requests nothing from outside.
        app.getSharedPreferences("Calendar_Alarm_Pref", 0).edit()
                .putString("Live_Event_Url", "http://127.0.0.1:9/live_event.json").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch writes a trial end three days ahead of today.
        assertEquals(AppUtils.getDateAfterDays(3), app.getSharedPreferences("Admob_Ads_Pref", Context.MODE_PRIVATE)
                .getString("Admob_Ads_Trial_Date_Limit", null));
        assertFalse("no banners during the trial", InterstitialCache.trialExpired);
        // MainActivity's interstitial is the cache's exit slot, already loaded after setup.
        assertSame(AdsManager.instance.exitAd, main.interstitialAd);
        assertTrue(main.interstitialAd.isLoaded());

        new CalendarDbHelper(app).getWritableDatabase()
                .execSQL("INSERT INTO NoteDetail(description,last_updated_date) VALUES('Buy milk','04/01/2022')");
        // shown[i] is true when the back press showed the drawer ad; the test treats a shown ad as
        // one that is no longer loaded.
        boolean[] shown = new boolean[3];
        InterstitialAd drawerAd = null;
        for (int visit = 0; visit < 3; visit++) {
            NotesView notes = Robolectric.buildActivity(NotesView.class).setup().get();
            // The first visit's ad is remembered, so each later NotesView can be checked to reuse
            // that same object.
            if (drawerAd == null) drawerAd = notes.drawerAd;
            assertSame(AdsManager.instance.drawerAd, notes.drawerAd);
            assertSame(drawerAd, notes.drawerAd);
            assertTrue(notes.drawerAd.isLoaded());
            notes.onBackPressed();
            // Idling the main looper lets the back press's ad show run before it is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown[visit] = !notes.drawerAd.isLoaded();
        }
        // Visits 1 and 3 show and visit 2 does not: every second request shows, starting with the
        // first.
        assertEquals("[true, false, true]", Arrays.toString(shown));
        // Drawer visits leave the exit slot loaded.
        assertTrue(main.interstitialAd.isLoaded());
    }

    /** Trial date (ends on its end date, none stored = ended), slots by screen, counters per screen. */
    @Test
    public void trialDateSlotsAndVisitCounters() {
        // No stored date, yesterday and today all count as expired, while tomorrow does not, so
        // the trial ends on its end date itself.
        assertTrue(trialExpiredWith(null));
        assertTrue(trialExpiredWith(AppUtils.getDateAfterDays(-1)));
        assertTrue(trialExpiredWith(AppUtils.getCurrentDate()));
        assertFalse(trialExpiredWith(AppUtils.getTomorrowDate()));

        // The cache from here on is the one built for the tomorrow case, so the trial is running.
        InterstitialCache cache = AdsManager.getInstance(app);
        assertSame(cache, AdsManager.getInstance(app));
        // Cached screens return the same ad until it is released, while NO_SCREEN gets a new ad on
        // every call.
        InterstitialAd web = cache.getAd(app, ScreenEnum.WEB_WIKI);
        assertSame(web, cache.getAd(app, ScreenEnum.WEB_WIKI));
        assertNotSame(web, cache.getAd(app, ScreenEnum.DRAWER));
        assertNotSame(web, cache.getAd(app, ScreenEnum.EXIT_SCREEN));
        assertNotSame(cache.getAd(app, ScreenEnum.NO_SCREEN), cache.getAd(app, ScreenEnum.NO_SCREEN));
        InterstitialAd drawer = cache.drawerAd;
        // release empties only that screen's slot; the drawer slot keeps its ad.
        cache.release(ScreenEnum.WEB_WIKI);
        assertNotSame(web, cache.getAd(app, ScreenEnum.WEB_WIKI));
        assertSame(drawer, cache.getAd(app, ScreenEnum.DRAWER));

        // Counters are kept per screen. WEB_WIKI gives true, false, true; DRAWER counts on its own
        // and gives true, then false.
        assertTrue(InterstitialCache.shouldShowAd(ScreenEnum.WEB_WIKI));
        assertTrue(InterstitialCache.shouldShowAd(ScreenEnum.DRAWER));
        assertFalse(InterstitialCache.shouldShowAd(ScreenEnum.WEB_WIKI));
        assertTrue(InterstitialCache.shouldShowAd(ScreenEnum.WEB_WIKI));
        assertFalse(InterstitialCache.shouldShowAd(ScreenEnum.DRAWER));
    }
}
