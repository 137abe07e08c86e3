/*
 * Tests MainActivity in Robolectric against its preferences, its database tables and the main
 * looper, which is driven by hand. launch builds the activity through setup and then runs the due
 * posted tasks. click and toggleDrawer act through the shadow's menu handling, and the started
 * intents are read back to check where each item leads. The @Before step sets the ads-JSON
 * preference so no launch fetches live events. Each test seeds the rows or preferences it needs
 * before launching, because MainActivity reads them in onCreate. The tests check the title and
 * month pages, the Panchang dialog, first-run alarms and hints, the drawer and options menu, the
 * special-event icon, the back dialog and the web fallbacks.
 */
package com.caldedor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import app.data.CalendarDbHelper;
import com.caldedor.calendar.layout.*;
import com.caldedor.calendar.lib.TouchImageView;
import common.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** MainActivity and PanchangDao's panchang text building. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    private static final String[] DAYS = {"रविवार", "सोमवार", "मंगळवार", "बुधवार", "गुरुवार", "शुक्रवार", "शनिवार"};
    /**
     * Indexed directly by Calendar.MONTH, which counts from 0 for January.
     */
    private static final String[] MONTHS = {"जानेवारी", "फेब्रुवारी", "मार्च", "एप्रिल", "मे", "जून", "जुलै",
            "ऑगस्ट", "सप्टेंबर", "ऑक्टोबर", "नोव्हेंबर", "डिसेंबर"};
    /**
     * WELCOME keeps its trailing space, because showedToast compares the whole toast text.
     */
    private static final String WELCOME = "सुस्वागतम ", ZOOM = "आपण स्पष्ट प्रतिमा पाहण्यासाठी झूम वाढवू शकता";
    /**
     * The shared path of the store link; both the market: URI and the web fallback end with it.
     */
    private static final String STORE = "details?id=com.caldedor.calendar";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noLiveEventFetch() {
        // The live-event fetch is tested elsewhere; keep these launches off the network.
        app.getSharedPreferences("Admob_Ads_Pref", 0).edit().putBoolean("Admob_Json_Load", true).commit();
    }

    /**
     * idle(0) runs only the tasks already due on the paused main looper, so toasts and dialogs
     * posted during setup exist before the assertions.
     */
    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(0);
        return activity;
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    /**
     * Advances the paused looper's clock by millis and runs every task that comes due, in time
     * order.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the expected action-bar title from the current date: DAY_OF_WEEK 2 picks DAYS[1] and
     * MONTH 2 picks MONTHS[2], with the day of the month between them.
     */
    private static String today() {
        Calendar c = Calendar.getInstance();
        return DAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + ", " + c.get(Calendar.DATE) + " " + MONTHS[c.get(Calendar.MONTH)];
    }

    /**
     * The assertion fails if the activity does not handle the item. The returned intent is null
     * when the item started nothing.
     */
    private static Intent click(MainActivity activity, int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void monthPagesTitleAndCalendarYearCheck() {
        // The CONTEXT extra marks a launch from the splash, which is the path that may show the
        // Panchang dialog.
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("CONTEXT", "Splash"));
        assertEquals(today(), activity.getSupportActionBar().getTitle().toString().trim());

        ViewPager pager = activity.findViewById(R.id.viewPager_id);
        assertEquals(12, pager.getAdapter().getCount());
        Calendar now = Calendar.getInstance();
        // Read once before branching, because exactly one branch expects this date-check toast.
        boolean toast = ShadowToast.showedToast("कृपया तारीख तपासून पहा किंवा मी मराठी दिनदर्शिका अद्ययावत(Update) करा");
        // Inside the calendar's year the pager opens on the current month. Outside it, the toast
        // appears and the pager falls back to the first page with the January image.
        if (AppUtils.isCalendarYear(now)) {
            assertEquals(now.get(Calendar.MONTH), pager.getCurrentItem());
            assertFalse(toast);
        } else {
            assertTrue(toast);
            assertEquals(0, pager.getCurrentItem());
            ImageView page = (ImageView) pager.getChildAt(0);
            assertTrue(page instanceof TouchImageView);
            assertEquals(R.drawable.january_2022, shadowOf(page.getDrawable()).getCreatedFromResId());
        }
        // No Panchang rows for today (the asset data is 2022's): no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // The month pages zoom with two fingers spread apart.
        TouchImageView page = (TouchImageView) pager.getChildAt(0);
        pinch(page);
        // The fingers go from 200 px to 520 px apart, a ratio of 2.6, so 1.5 leaves room for any
        // damping in the view's scale handling.
        assertTrue(page.zoom > 1.5f);
        assertEquals(ImageView.ScaleType.MATRIX, page.getScaleType());
    }

    /** Two fingers down 200 px apart around the view's centre, spread to 520 px apart, then up. */
    private static void pinch(View view) {
        // The view never went through a real layout, so this sets a 400×600 size with its centre
        // at (200, 300), where both fingers start.
        view.layout(0, 0, 400, 600);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The second pointer's down and up carry pointer index 1 in the action's index bits;
        // without that they would count as the first pointer's events.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            // Half the distance between the fingers: 100 for the two downs, then 140, 180, 220 and
            // 260 for the moves. The min caps the last event at 260, so the up comes at the final
            // 520 px spread.
            float spread = i < 2 ? 100 : 100 + 40 * Math.min(i - 1, 4);
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 200 - spread; coords[0].y = 300;
            coords[1].x = 200 + spread; coords[1].y = 300;
            // The first event has one pointer and the rest have two. Event times step by 20 ms
            // from a down time of 0, so the gesture detector sees a steady sequence.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, actions[i], i == 0 ? 1 : 2, props, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * Seeds two Panchang rows for today and one for tomorrow, then checks that the dialog joins
     * today's rows. Each field is followed by "पर्यंत" and a newline, NA entries are dropped, both
     * karan values appear in one field, and tomorrow's row is ignored.
     */
    @Test
    public void panchangDialogOnLaunchFromSplash() {
        String date = AppUtils.getCurrentDate();
        String[][] rows = {
                {date, "चतुर्दशी", "03:41", "ज्येष्ठा", "10:30", "गण्ड", "07:39", "विष्टि", "16:44", "धनु"},
                {date, "NA", "NA", "NA", "NA", "NA", "NA", "शकुनि", "03:41", "NA"},
                {AppUtils.getTomorrowDate(), "अमावस्या", "01:00", "NA", "NA", "NA", "NA", "NA", "NA", "मकर"}};
        String[] cols = {"date", "tithiInfo", "tithiTime", "nakshatraInfo", "nakshatraTime", "yogInfo", "yogTime",
                "karanInfo", "karanTime", "chandrarashiInfo"};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < cols.length; i++) values.put(cols[i], row[i]);
            new CalendarDbHelper(app).getWritableDatabase().insert("Panchang", null, values);
        }

        // Launched without the splash's CONTEXT extra, so the rows exist but no dialog is shown.
        launch(); // not from the splash: no dialog
        assertNull(ShadowDialog.getLatestDialog());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // A click on the splash image starts the next screen at once; its intent carries whatever
        // marks the launch as coming from the splash.
        splash.findViewById(R.id.imageView_splash_screen).performClick();
        launch(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int[] ids = {R.id.txt_panchang_date, R.id.txt_tithi, R.id.txt_nakshatra, R.id.txt_yog, R.id.txt_karan,
                R.id.txt_chandrarashi};
        // Only the karan field has two entries, because only the second today row has a non-NA
        // value apart from karan.
        String[] texts = {today(), "चतुर्दशी 03:41 पर्यंत\n", "ज्येष्ठा 10:30 पर्यंत\n", "गण्ड 07:39 पर्यंत\n",
                "विष्टि 16:44 पर्यंत\nशकुनि 03:41 पर्यंत\n", "धनु\n"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }
    }

    /**
     * The first launch shows both hints, stores a trial limit three days ahead and schedules five
     * repeating SPECIAL_DAY alarms. A later launch of the same version with the hint count at 5
     * shows nothing. Changing the stored version runs the setup again.
     */
    @Test
    public void firstRunAndVersionChange() {
        MainActivity activity = launch();
        assertTrue(ShadowToast.showedToast(WELCOME));
        assertTrue(ShadowToast.showedToast(ZOOM));
        assertEquals(AppUtils.getDateAfterDays(3),
                app.getSharedPreferences("Admob_Ads_Pref", 0).getString("Admob_Ads_Trial_Date_Limit", null));

        List<String> found = new ArrayList<>();
        // Each scheduled alarm's PendingIntent keeps its saved intent, which is read back to pair
        // the trigger hour with the DAY extra.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("SPECIAL_DAY", intent.getStringExtra("TYPE_OF_EVENT"));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            found.add(at.get(Calendar.HOUR_OF_DAY) + " " + intent.getStringExtra("DAY"));
        }
        // Sorting by string order puts "8 TODAY" after "21 TOMORROW", because '8' sorts after '2';
        // the expected list follows that order.
        found.sort(null);
        assertEquals("[0 MID_NIGHT, 11 TODAY, 18 TOMORROW, 21 TOMORROW, 8 TODAY]", found.toString());

        // A later launch of the same version, after five hints: nothing is shown again.
        SharedPreferences prefs = app.getSharedPreferences("Calendar_Alarm_Pref", 0);
        // At 5 the zoom hint has been shown enough times, so this launch neither shows it nor
        // increments the count.
        prefs.edit().putInt("zoomCount", 5).commit();
        ShadowToast.reset();
        launch();
        assertFalse(ShadowToast.showedToast(WELCOME));
        assertFalse(ShadowToast.showedToast(ZOOM));
        assertEquals(5, prefs.getInt("zoomCount", 0));

        // An update (another stored version) runs the setup again; a count of 4 gives the last hint.
        prefs.edit().putString("versionName", "0.9").putInt("zoomCount", 4).commit();
        launch();
        assertTrue(ShadowToast.showedToast(WELCOME));
        assertTrue(ShadowToast.showedToast(ZOOM));
        assertEquals(activity.getVersionName(), prefs.getString("versionName", null));
        assertEquals(5, prefs.getInt("zoomCount", 0));
    }

    /**
     * The first five drawer items open SearchViewClass with their ACTION extra. The last three
     * open their own screens with no ACTION. Each intent must also resolve through the manifest.
     */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = launch();
        int[] ids = {R.id.nav_amavasya, R.id.nav_festival, R.id.nav_pournima, R.id.nav_ekadashi, R.id.nav_chaturthi,
                R.id.nav_panchang, R.id.nav_reminder, R.id.nav_notes};
        String[] actions = {"Amavasya", "Festival", "Pournima", "Ekadashi", "Chaturthi", null, null, null};
        Class<?>[] screens = {PanchangLayout.class, ReminderView.class, NotesView.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(activity.navigationView.getMenu().performIdentifierAction(ids[i], 0));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Items 5 to 7 map to screens[0] to screens[2].
            Class<?> screen = i < 5 ? SearchViewClass.class : screens[i - 5];
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(actions[i], intent.getStringExtra("ACTION"));
            // Robolectric starts an intent even when nothing declares its target, so this check
            // catches a screen missing from the manifest.
            assertNotNull("in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        }
    }

    @Test
    public void optionsMenuItems() {
        MainActivity activity = launch();
        Intent intent = click(activity, R.id.action_search);
        assertEquals(SearchViewClass.class.getName(), intent.getComponent().getClassName());
        assertEquals("SEARCH_ALL", intent.getStringExtra("ACTION"));
        assertEquals(SpecialEvent.class.getName(), click(activity, R.id.menu_item_special_event).getComponent().getClassName());
        assertEquals(History.class.getName(), click(activity, R.id.menu_item_notification).getComponent().getClassName());

        intent = click(activity, R.id.menu_item_about);
        assertEquals(AboutUsView.class.getName(), intent.getComponent().getClassName());
        AboutUsView about = Robolectric.buildActivity(AboutUsView.class, intent).setup().get();
        WebView page = about.findViewById(R.id.webview_about_us);
        assertEquals("file:///android_asset/aboutUs.html", shadowOf(page).getLastLoadedUrl());

        // Without checkActivities, every intent counts as resolvable, so the app-specific links
        // are the ones chosen here.
        assertEquals("fb://page/100000000000000", click(activity, R.id.menu_item_follow_facebook).getDataString());
        assertEquals("com.instagram.android", click(activity, R.id.menu_item_follow_instagram).getPackage());
        assertEquals("market://" + STORE, click(activity, R.id.menu_item_rate).getDataString());

        intent = click(activity, R.id.menu_item_share);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The share item wraps a plain-text intent in a chooser, and the store path must appear in
        // the shared text.
        assertTrue(((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        toggleDrawer(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        toggleDrawer(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** The home button; the drawer's slide is driven by hand, as nothing draws frames here. */
    private static void toggleDrawer(MainActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        for (int i = 0; i < 10; i++) {
            idle(100);
            activity.drawerLayout.computeScroll();
        }
    }

    /**
     * The expiry two days ahead keeps the message current; only createdDate varies between the two
     * inserts.
     */
    private void storeMessage(String created) {
        ContentValues values = new ContentValues();
        values.put("createdDate", created);
        values.put("expireDate", AppUtils.getDateAfterDays(2));
        new CalendarDbHelper(app).getWritableDatabase().insert("SpecialEvent", null, values);
    }

    /**
     * Reads the resource id the menu icon was inflated from, which shows which of the two
     * drawables is in use.
     */
    private static int specialEventIcon(MainActivity activity) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return shadowOf(bar.getMenu().findItem(R.id.menu_item_special_event).getIcon()).getCreatedFromResId();
    }

    @Test
    public void specialEventIconMarksAMessageDatedToday() {
        storeMessage(AppUtils.getDateAfterDays(-1)); // current, but created yesterday
        MainActivity activity = launch();
        assertEquals(R.drawable.ic_action_special_event, specialEventIcon(activity));

        storeMessage(AppUtils.getCurrentDate());
        // The icon is only chosen when the menu is prepared, so the menu is invalidated and the
        // looper idled for the new row to take effect.
        activity.invalidateOptionsMenu();
        idle(0);
        assertEquals(R.drawable.ic_action_special_event_latest, specialEventIcon(activity));
    }

    /**
     * Back does not finish at once: it must open an AlertDialog, which the caller then answers.
     */
    private static AlertDialog back(MainActivity activity) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    /**
     * The negative button shows the loaded exit interstitial, which then reads as not loaded, and
     * finishes. The positive button opens the store, dismisses the dialog and finishes too.
     */
    @Test
    public void backOffersRateOrExit() {
        MainActivity activity = launch();
        assertTrue(activity.interstitialAd.isLoaded());
        press(back(activity), DialogInterface.BUTTON_NEGATIVE);
        assertFalse("exit ad shown", activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());

        activity = launch();
        AlertDialog dialog = back(activity);
        assertFalse(activity.isFinishing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://" + STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * With checkActivities on, startActivity only succeeds for intents that resolve. Only a
     * browser for http and https is registered, so the app links fail and the code falls back to
     * the web addresses, on the back dialog as well.
     */
    @Test
    public void storeAndSocialLinksFallBackToTheWebWithoutTheirApps() {
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        MainActivity activity = launch();
        assertEquals("https://www.facebook.com/examplepage", click(activity, R.id.menu_item_follow_facebook).getDataString());
        assertEquals("https://www.instagram.com/example_page", click(activity, R.id.menu_item_follow_instagram).getDataString());
        String web = "http://play.google.com/store/apps/" + STORE;
        assertEquals(web, click(activity, R.id.menu_item_rate).getDataString());
        press(back(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
