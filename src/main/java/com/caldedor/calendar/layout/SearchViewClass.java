/*
 * Lists special days from the SpecialDay table and scrolls the list near the first entry dated
 * today or later. The list holds either every row or one category, as named by the ACTION extra.
 * onCreate picks the title and query from that extra. setupList then loads the Category table into
 * a name-keyed map, builds the SearchAdapter and finds the scroll position with a day-by-day date
 * search. For SEARCH_ALL only, onCreateOptionsMenu adds a search box whose text goes to the
 * adapter's filter; other categories get a banner and an interstitial instead, which the back and
 * Up buttons may show before leaving.
 */
package com.caldedor.calendar.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import common.util.AppUtils;

import app.ui.list.SearchAdapter;
import app.data.CalendarDbHelper;
import app.data.DataParser;
import app.notification.AdsManager;
import app.notification.InterstitialCache;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.Category;
import com.caldedor.calendar.model.ScreenEnum;
import com.caldedor.calendar.model.SpecialDay;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SearchViewClass extends AppCompatActivity {
    /**
     * Built in setupList; the menu's search listener calls its filter, so that listener relies on
     * setupList having run.
     */
    public SearchAdapter adapter;
    /**
     * Taken from the ACTION extra: "SEARCH_ALL" selects every row and the search menu, and any
     * other value is bound as the category in the SQL queries.
     */
    public String category;
    public AdView searchAdView;
    /**
     * Assigned only for categories other than SEARCH_ALL, so it stays null for the full list; the
     * null checks before show() cover that case.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // The ad shows only when it is loaded and shouldShowAd allows the DRAWER screen;
        // super.onBackPressed runs either way, so the activity closes behind the ad.
        if(interstitialAd != null && interstitialAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER)) {
            interstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_view);

        ArrayList<SpecialDay> parsedSpecialDayList = null;
        // Default title, kept for SEARCH_ALL and for any ACTION value without a case below.
        String searchTitle = "दिनविशेष";
        // Show the Up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if(intent!=null) {
            Bundle extras = intent.getExtras();
            if(extras !=null) {
                category = (String) extras.get("ACTION");
                switch (category) {
                    case "Amavasya":
                        searchTitle = "दिनविशेष : अमावस्या";
                        break;
                    case "Festival":
                        searchTitle = "दिनविशेष : सण सुखाचा";
                        break;
                    case "Pournima":
                        searchTitle = "दिनविशेष : पौर्णिमा";
                        break;

                    case "Ekadashi":
                        searchTitle = "दिनविशेष : एकादशी";
                        break;
                    case "Chaturthi":
                        searchTitle = "दिनविशेष : संकष्टी चतुर्थी चंद्रोदय";
                        break;
                }

                setTitle(searchTitle);

                // Both branches parse the rows into a list and close the cursor and helper before
                // setupList, which opens its own helper.
                if(category.equals("SEARCH_ALL")) {                  //Get array list from database
                    CalendarDbHelper dbHelper = new CalendarDbHelper(this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String select = "SELECT * FROM SpecialDay";
                    Cursor cursor = db.rawQuery(select, null);
                    parsedSpecialDayList = DataParser.toSpecialDayList(cursor);
                    cursor.close();
                    dbHelper.close();
                } else {
                    searchAdView = (AdView) findViewById(R.id.adView_search);
                    // A banner is requested only once the trial has expired; before that the view
                    // is left without an ad.
                    if(InterstitialCache.trialExpired) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        searchAdView.loadAd(adRequest);
                    }
                    interstitialAd = AdsManager.getInstance(this.getApplicationContext()).getAd(this.getApplicationContext(), ScreenEnum.DRAWER);
                    //Get array list from database
                    CalendarDbHelper dbHelper = new CalendarDbHelper(this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();

                    String selectQuery = "SELECT * FROM SpecialDay WHERE category = ?";
                    // The category is passed as a bound argument rather than joined into the SQL
                    // text.
                    Cursor cursor = db.rawQuery(selectQuery, new String[]{category});
                    parsedSpecialDayList = DataParser.toSpecialDayList(cursor);
                    cursor.close();
                    dbHelper.close();
                }

                setupList(parsedSpecialDayList, category);
            }

            // Shows the hint on the first five openings: a stored count of 4 shows the toast and
            // saves 5, after which the branch is skipped. This runs outside the extras check, so
            // an intent without extras still counts. commit writes synchronously.
            SharedPreferences prefs = this.getSharedPreferences("Calendar_Alarm_Pref", Context.MODE_PRIVATE);
            int count = prefs.getInt("searchCount", 0);
            if(count < 5) {
                Toast msg = Toast.makeText(this.getApplicationContext(), "अधिक माहिती मिळविण्यासाठी क्लिक करा", Toast.LENGTH_LONG);
                msg.show();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("searchCount", count + 1);
                editor.commit();
            }
        }
    }

    /**
     * Shows the given rows and scrolls to the first one dated today or later. The list must not be
     * null, and the last row's date bounds the forward search.
     */
    public final void setupList(List<SpecialDay> parsedSpecialDayList, String category) {
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycler_view);
        recycleView.setHasFixedSize(true);

        LinearLayoutManager linearlayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        CalendarDbHelper dbHelper = new CalendarDbHelper(this);
        // This helper is handed to the adapter and is not closed here, unlike the helpers in
        // onCreate.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //Get categories from database
        String select = "SELECT * FROM Category";
        // Columns are read by index 0 to 7, so the Category table's column order must match the
        // setters below.
        Cursor cursor = db.rawQuery(select, null);
        ArrayList<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            Category categoryItem = new Category();
            categoryItem.setId(cursor.getString(0));
            categoryItem.setCategory(cursor.getString(1));
            categoryItem.setTiming(cursor.getString(2));
            categoryItem.setNotificationDay(cursor.getString(3));
            categoryItem.setImageName(cursor.getString(4));
            categoryItem.setDefaultMessageCurrent(cursor.getString(5));
            categoryItem.setDefaultMessagePrevious(cursor.getString(6));
            categoryItem.setTittle(cursor.getString(7));
            categories.add(categoryItem);
        }
        cursor.close();

        // Keyed by category name; if two rows share a name, the later row replaces the earlier
        // one.
        HashMap<String, Category> categoryMap = new HashMap<>();
        for(Category item: categories) {
            categoryMap.put(item.getCategory(), item);
        }

        adapter = new SearchAdapter(parsedSpecialDayList, this, dbHelper, categoryMap);
        recycleView.setLayoutManager(linearlayout);
        recycleView.setAdapter(adapter);

        int itemPosition = 0;
        if (!parsedSpecialDayList.isEmpty()) {
            String today = AppUtils.getCurrentDate();
            // Last element Date
            Calendar lastDate = AppUtils.toCalendar(parsedSpecialDayList.get(parsedSpecialDayList.size() - 1).getDate());
            // Counts days ahead of today; after the first query it is 1, so the second query uses
            // getDateAfterDays(1).
            int search = 0;
            Calendar current_day;
            // Walk forward day by day from today until a special day is found or the last date is passed
            if(category.equals("SEARCH_ALL")) {
                // The condition is checked only after a query, so today is always tried once, even
                // when the last date lies before today.
                do {
                    cursor = dbHelper.querySpecialDay(today);
                    ArrayList<SpecialDay> resultList = DataParser.toSpecialDayList(cursor);
                    cursor.close();

                    search++;
                    today = AppUtils.getDateAfterDays(search);
                    current_day = AppUtils.toCalendar(today);
                    if (resultList.size() != 0) {
                        //Result found
                        SpecialDay specialday = resultList.get(0);
                        // Here the found day's id, parsed as an integer, becomes the position
                        // itself; an id that is not a number throws NumberFormatException.
                        Integer SpecDay_id = Integer.parseInt(specialday.getId()); itemPosition= SpecDay_id;
                        break;
                    }
                }
                while (!current_day.after(lastDate));
            }

            else {
                do {
                    select = "SELECT * FROM SpecialDay WHERE date = ? AND category = ?";
                    cursor = db.rawQuery(select, new String[]{today, category});
                    ArrayList<SpecialDay> resultList = DataParser.toSpecialDayList(cursor);
                    cursor.close();

                    search++;
                    today = AppUtils.getDateAfterDays(search);
                    current_day = AppUtils.toCalendar(today);
                    if (resultList.size() != 0) {
                        //Result found
                        SpecialDay specialday = resultList.get(0);
                        String cat_id = specialday.getId();

                        // Counts the rows before the match: a match in the fourth row leaves
                        // itemPosition at 3. An id missing from the list leaves it equal to the
                        // list size.
                        for (SpecialDay item : parsedSpecialDayList) {
                            if (item.getId().equals(cat_id)){
                                break;
                            }
                            itemPosition= itemPosition+1;
                        }
                        break;
                    }
                }
                while(!current_day.after(lastDate));
            }
        }

        // Scrolls to one row above the found position: 3 gives 2, and 0 (nothing found or an empty
        // list) stays 0.
        int gotoPosition = itemPosition <= 0 ? itemPosition : itemPosition - 1;

        recycleView.scrollToPosition(gotoPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the full list gets the search menu; for a category nothing is inflated, yet true is
        // still returned.
        if(category.equals("SEARCH_ALL")) {
            //Adding menu to actionbar
            getMenuInflater().inflate(R.menu.search_menu, menu);
            final MenuItem searchItem = menu.findItem(R.id.action_search_view);
            final SearchView searchView = (SearchView) searchItem.getActionView();
            //IME - IME (Input Method Editors) are software that let user to enter complex characters and symbols using standard input devices such as keyboard.
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            //Added focus to SearchView
            searchItem.expandActionView();
            // Together with expandActionView and setIconified(false), this opens the search box at
            // once instead of showing only its icon.
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submitting adds nothing, since the filter already ran on each text change;
                    // false keeps the SearchView's default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Every change reruns the adapter's filter with the whole current text, so
                    // deleting characters widens the list again.
                    adapter.filter.filter(s);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle Back button functionality of specific menu item
        switch (item.getItemId()) {
            // The Up button enabled in onCreate shows the ad under the same conditions as back,
            // then finishes this activity rather than starting a parent.
            case android.R.id.home:
                if(interstitialAd != null && interstitialAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER)) {
                    interstitialAd.show();
                }
                finish(); // Close the activity
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
