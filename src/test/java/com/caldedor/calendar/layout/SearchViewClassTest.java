/*
 * Tests SearchViewClass, opened with an "ACTION" extra. "SEARCH_ALL" lists every special day with
 * a toolbar search view, while a category name such as "Amavasya" lists only that category and
 * shows no menu. Before each test, ten future Amavasya rows are added with HistoryTest.insertDay,
 * so every count combines the bundled rows with these ten. On opening, the list scrolls to the
 * next special day from today. onlyLastDayAhead() moves all but the last inserted row into the
 * past to test that scroll at the end of the list.
 */
package com.caldedor.calendar.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.*;
import app.data.CalendarDbHelper;
import com.caldedor.calendar.R;
import common.util.AppUtils;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search (and the drawer's category lists) and the search-filter rule. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewClassTest {

    /**
     * Adds rows 2, 4, up to 20 days ahead. The asset rows take ids 1 to 17, so the inserted ones
     * take ids 18 to 27, giving the 27 rows counted below.
     */
    @Before
    public void futureDays() {
        // Ten Amavasya days every second day from the day after tomorrow; the asset rows are 2022's.
        for (int days = 2; days <= 20; days += 2) {
            HistoryTest.insertDay(AppUtils.getDateAfterDays(days), "Amavasya", "Amavas" + days, "NA", "NA");
        }
    }

    /** Moves the inserted days but the last into the past: each list's next special day is then its last row. */
    private static void onlyLastDayAhead() {
        SQLiteDatabase db = new CalendarDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int days = 2; days < 20; days += 2) {
            // Matches each row by its exact date string and rewrites +days to -days for days 2 to
            // 18, leaving only the row 20 days ahead in the future.
            db.execSQL("UPDATE SpecialDay SET date = ? WHERE date = ?",
                    new String[]{AppUtils.getDateAfterDays(-days), AppUtils.getDateAfterDays(days)});
        }
    }

    private static SearchViewClass open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchViewClass.class).putExtra("ACTION", action);
        ActivityController<SearchViewClass> controller = Robolectric.buildActivity(SearchViewClass.class, intent).create();
        // Runs the lifecycle through to top-resumed, then lets 100 ms of main-looper time pass.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the action bar's menu
        return controller.get();
    }

    private static RecyclerView list(SearchViewClass activity) {
        // Idling first runs any pending layout or scroll, so the position read is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static int firstVisible(SearchViewClass activity) {
        // The first visible adapter position shows where the screen scrolled itself on opening.
        return ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static void filter(SearchViewClass activity, SearchView searchView, String query, int expected)
            throws InterruptedException {
        // Passing false only changes the text without submitting it. Filtering is asynchronous, so
        // this polls the adapter count for up to five seconds and then asserts with the query as
        // the message.
        searchView.setQuery(query, false);
        ImageViewLayoutTest.waitFor(() -> activity.adapter.getItemCount() == expected, 5000);
        assertEquals(query, expected, activity.adapter.getItemCount());
    }

    @Test
    public void searchAllFiltersAndOpensLinks() throws Exception {
        SearchViewClass activity = open("SEARCH_ALL");
        // 17 bundled rows plus the ten inserted ones.
        assertEquals(27, activity.adapter.getItemCount());
        // Scrolled to the next special day from today (id 18, the first one inserted).
        assertEquals(17, firstVisible(activity));

        // The search view is the action view of the toolbar's search item, which exists only in
        // the SEARCH_ALL list.
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu()
                .findItem(R.id.action_search_view).getActionView();
        filter(activity, searchView, " GANPATI ", 1);      // search tag, any case, trimmed
        // A result with a link starts WebViewContainer with the link in its "url" extra.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewContainer.class.getName(), web.getComponent().getClassName());
        assertEquals("https://en.wikipedia.org/wiki/Ganesh_Chaturthi", web.getStringExtra("url"));

        filter(activity, searchView, "festival", 5);        // category
        filter(activity, searchView, "gudhi_padwa", 1);     // image name
        // The first of the two matches has no link, so a tap starts nothing and shows the
        // no-information toast.
        filter(activity, searchView, "sankashti", 2);
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("अधिक माहिती उपलब्ध नाही", ShadowToast.getTextOfLatestToast());
        // An empty query brings back all 27 rows.
        filter(activity, searchView, "", 27);

        onlyLastDayAhead();
        // The position is 24 rather than 26 because the list cannot scroll past its end.
        assertEquals(24, firstVisible(open("SEARCH_ALL")));   // the last row, id 27, at the bottom
    }

    @Test
    public void categoryListShowsOnlyItsDaysFromTheOneBeforeTheNext() {
        SearchViewClass activity = open("Amavasya");
        // A category list sets its own title.
        assertEquals("दिनविशेष : अमावस्या", activity.getTitle().toString());
        assertEquals(13, activity.adapter.getItemCount());   // three 2022 rows and the ten inserted
        // Every row belongs to the requested category, not only the rows that match by name.
        for (int i = 0; i < 13; i++) assertEquals("Amavasya", activity.adapter.filteredItems.get(i).getCategory());
        // The next one is row 3; the list shows from the row above it.
        assertEquals(2, firstVisible(activity));
        // A category list has no visible menu items, so there is no search there.
        assertFalse(((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().hasVisibleItems());

        onlyLastDayAhead();
        // With the next day at index 12, the list again stops at its end.
        assertEquals(10, firstVisible(open("Amavasya")));    // the last row, 12, at the bottom
    }
}
