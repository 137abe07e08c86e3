/*
 * Tests the SpecialEvent screen, which lists rows of the SpecialEvent table. insert() writes rows
 * whose created and expire dates are offsets from today. Only rows current today are shown, last
 * inserted first, followed by an "MMD_EMPTY" entry. A tap routes by the row's deeplink kind, and
 * LiveEventStatusDao records a row as viewed by its originalId. tap() advances the main looper a
 * second before each tap. @Before clears the static ad state, so interstitial counting starts
 * fresh in every test.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import app.data.CalendarDbHelper;
import app.data.LiveEventStatusDao;
import app.notification.AdsManager;
import app.notification.InterstitialCache;

import com.caldedor.calendar.MainActivity;
import com.caldedor.calendar.R;
import com.caldedor.calendar.model.DeepLinkEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.util.AppUtils;

/** The special events screen; its message date window and deep-link routing (screen, list icons). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialEventTest {

    final Application app = RuntimeEnvironment.getApplication();
    final CalendarDbHelper db = new CalendarDbHelper(app);
    /**
     * Answers whether the row with a given originalId has been recorded as viewed.
     */
    final LiveEventStatusDao viewed = new LiveEventStatusDao(db);

    /**
     * createdDays and expireDays go through AppUtils.getDateAfterDays, so 0 means today and -1
     * yesterday. Every row gets the same large image URL.
     */
    void insert(String mmdId, int createdDays, int expireDays, String deeplink, String webUrl, String originalId) {
        ContentValues row = new ContentValues();
        row.put("mmdId", mmdId);
        row.put("deeplink", deeplink);
        row.put("webUrl", webUrl);
        row.put("largeImageUrl", "http://127.0.0.1:9/large.png");
        row.put("createdDate", AppUtils.getDateAfterDays(createdDays));
        row.put("expireDate", AppUtils.getDateAfterDays(expireDays));
        row.put("originalId", originalId);
        db.getWritableDatabase().insert("SpecialEvent", null, row);
    }

    /** Taps a row a second after the last tap and returns the screen it started, if any. */
    static Intent tap(SpecialEvent screen, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ListView) screen.findViewById(R.id.listview_special_event)).performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Before
    public void freshAdCounters() {
        // The ad state lives in static fields, so it is cleared to stop one test's visit count
        // from carrying into the next.
        AdsManager.instance = null;
        InterstitialCache.initialized = false;
    }

    @Test
    public void menuOpensCurrentMessagesNewestFirstAndTapsOpenThem() {
        app.getSharedPreferences("Admob_Ads_Pref", 0).edit().putBoolean("Admob_Json_Load", true).commit();
        // Expired yesterday, so it is not shown.
        insert("OLD", -5, -1, "WEB_SCREEN", "http://127.0.0.1:9/old", "900");
        insert("A", -1, 1, "WEB_SCREEN", "http://127.0.0.1:9/a", "901");
        // Created tomorrow, so it is not shown yet.
        insert("FUTURE", 1, 3, "WEB_SCREEN", "http://127.0.0.1:9/future", "904");
        insert("B", 0, 0, "WEB_SCREEN", null, "903");
        // E is shown first, although it was created earliest, because it was inserted last. The
        // order "E B A" follows insertion in reverse.
        insert("E", -3, 0, "INSTAGRAM_SCREEN", "http://127.0.0.1:9/insta", "902");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_item_special_event);
        SpecialEvent screen = Robolectric.buildActivity(SpecialEvent.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < screen.adapter.getCount(); i++) shown.append(screen.adapter.getItem(i).getMmdId()).append(' ');
        assertEquals("E B A MMD_EMPTY ", shown.toString());

        // The INSTAGRAM_SCREEN kind targets another app by package, and the tap records 902 as
        // viewed.
        assertEquals("com.instagram.android", tap(screen, 0).getPackage());
        assertTrue(viewed.hasViewed("902"));
        // B has no web URL, so a tap starts nothing and shows the no-information toast.
        assertNull(tap(screen, 1));
        assertEquals("अधिक माहिती उपलब्ध नाही", ShadowToast.getTextOfLatestToast());

        // Web visits open the page each time; the interstitial shows on every second one.
        boolean[] adShown = new boolean[3];
        for (int visit = 0; visit < 3; visit++) {
            // Each later visit rebuilds the screen, so only the shared ad state links the visits.
            if (visit > 0) screen = Robolectric.buildActivity(SpecialEvent.class).setup().get();
            Intent web = tap(screen, 2);
            assertEquals(WebViewContainer.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1:9/a", web.getStringExtra("webUrl"));
            assertEquals("true", web.getStringExtra("LIVE_EVENT"));
            // After an interstitial is shown it is no longer loaded, which is how a shown ad is
            // detected.
            adShown[visit] = !screen.interstitialAd.isLoaded();
        }
        // Accepts either phase of the alternation: shown on visits 0 and 2 but not 1, or the
        // reverse.
        assertTrue(adShown[0] != adShown[1] && adShown[0] == adShown[2]);
    }

    /** Deep-link routing: each kind's list icon and what a tap on it opens. */
    @Test
    public void eachDeepLinkKindHasItsIconAndTapTarget() {
        // The id parameter in the URL lets the store kinds derive the market link.
        String url = "http://127.0.0.1:9/x?id=com.example.app", market = "market://details?id=com.example.app";
        DeepLinkEnum[] kinds = DeepLinkEnum.values();
        // Inserted in reverse so that, with last-inserted-first display, row i holds kind i, and
        // originalId is the index as a string.
        for (int i = kinds.length - 1; i >= 0; i--) insert(kinds[i].name(), 0, 0, kinds[i].name(), url, "" + i);
        SpecialEvent screen = Robolectric.buildActivity(SpecialEvent.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_special_event);

        // Expected icons by ordinal, so both arrays must follow DeepLinkEnum's declaration order.
        String[] icons = {"image_icon", "blog_icon", "quiz_icon", "video_icon", "image_icon", "google_play_icon",
                "instagram_icon", "fb_icon", "twitter_icon", "youtube_icon", "google_play_icon"};
        String[] opens = {"ImageViewLayout", "WebViewContainer", "WebViewContainer", url, null, market,
                url + " com.instagram.android", url, null, url, market};
        for (int i = 0; i < kinds.length; i++) {
            ImageView icon = screen.adapter.getView(i, null, list).findViewById(R.id.img_special_event_type);
            assertTrue(kinds[i] + " icon", ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(
                    BitmapFactory.decodeResource(app.getResources(), AppUtils.getDrawableId(app, icons[i]))));
            Intent opened = tap(screen, i);
            // For an in-app screen, substring(8) strips ".layout." from the short class name,
            // leaving for example "ImageViewLayout". Otherwise the result is the data URI,
            // followed by the target package when one is set.
            String got = opened == null ? null : opened.getComponent() != null ? opened.getComponent().getShortClassName().substring(8)
                    : opened.getDataString() + (opened.getPackage() == null ? "" : " " + opened.getPackage());
            assertEquals(kinds[i].name(), opens[i], got);
            // Kinds handed to another app record the message as viewed.
            assertEquals(kinds[i].name(), i == 3 || i >= 5, viewed.hasViewed("" + i));
        }
    }

    /** Deep-link routing: a store link's package is its id parameter, whatever else the link holds. */
    @Test
    public void storeLinksOpenTheirIdParameter() {
        // This link has no id parameter, yet the tap still opens the market link asserted below.
        insert("NOQUERY", 0, 0, "UPDATE_SCREEN", "http://127.0.0.1:9/app", "1");
        insert("MORE", 0, 0, "PLAY_STORE_SCREEN", "http://127.0.0.1:9/x?id=com.example.app&hl=mr", "2");
        SpecialEvent screen = Robolectric.buildActivity(SpecialEvent.class).setup().get();
        assertEquals("market://details?id=com.example.app", tap(screen, 0).getDataString());
        // Extra query parameters such as hl still give a market link; only its scheme is checked
        // here.
        assertEquals("market", tap(screen, 1).getData().getScheme());
        // An update link also records its row as viewed.
        assertTrue(viewed.hasViewed("1"));
    }
}
