/*
 * Reads today's date, shows the panchang fields and builds one list of special days in onCreate.
 * The list holds today's rows, then tomorrow's rows whose category is marked "DOUBLE", then an
 * optional placeholder row. The same list, dbHelper and shareHelper set up there are used later by
 * the tap handler, by the long-press share and by the menu share. So onCreate must have run before
 * any of those handlers. The menu share rebuilds text from the database, while a long press copies
 * what a single row already displays.
 */
package com.caldedor.calendar.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.ui.list.SpecialDayAdapter;
import app.data.CalendarDbHelper;
import app.data.DataParser;
import app.data.PanchangDao;
import app.calendar.core.share.ShareHelper;
import app.notification.InterstitialCache;
import app.res.text.builder.TextUtil;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.Category;
import com.caldedor.calendar.model.DayMarathiEnum;
import com.caldedor.calendar.model.MonthMarathiEnum;
import com.caldedor.calendar.model.PanchangResponse;
import com.caldedor.calendar.model.SpecialDay;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows today's panchang values and the special days for today, plus tomorrow's "DOUBLE" ones. A
 * tap opens an entry's link, a long press shares one row, and the menu shares the whole list.
 */
public class History extends AppCompatActivity {

    /**
     * Wraps the same specialDays list; the tap listener reads rows back from it by position.
     */
    public SpecialDayAdapter adapter;

    /**
     * Time of the previous tap; with lastClickPosition it forms a 200 ms guard against repeated
     * taps on one row.
     */
    public long lastClickTime;

    /**
     * Starts at -1 so the first tap never matches a real position, which is always 0 or more.
     */
    public int lastClickPosition = -1;

    public ShareHelper shareHelper;

    /**
     * Created in onCreate and shared with PanchangDao and the adapter; the menu share reuses it
     * for category lookups.
     */
    public CalendarDbHelper dbHelper;

    /**
     * Today's entries first, then tomorrow's DOUBLE entries, then at most one trailing "MMD_EMPTY"
     * placeholder.
     */
    public ArrayList<SpecialDay> specialDays;

    /**
     * Looked up only when the list is non-empty, so it stays null otherwise.
     */
    public AdView adView;

    public PanchangDao panchangHelper;

    public static final int defaultIndex = 0;

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_history );

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( now );
        // DAY_OF_WEEK runs 1 (Sunday) to 7 and MONTH 0 to 11, and both are used as array indexes
        // as is; a Wednesday in March gives day index 4 and month index 2.
        int currentDay = cal.get( Calendar.DATE );
        int currentDayOfWeek = cal.get( Calendar.DAY_OF_WEEK );
        int currentMonth = cal.get( Calendar.MONTH );

        String currentDayName = DayMarathiEnum.values()[currentDayOfWeek].getValue();
        String currentMonthName = MonthMarathiEnum.values()[currentMonth].getValue();

        setTitle( "दिनविशेष : " + currentDayName + ", " + currentDay + " " + currentMonthName );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        //Fetch if notification is from push
        Intent intent = getIntent();
        if( intent != null ) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                Object fromPushNotification = bundle.get( "From_Push_Notification" );
                // String.valueOf turns a missing extra into "null", so the event is logged
                // whenever the extra holds any value; the category is sent empty because no row
                // was chosen.
                if( !String.valueOf( fromPushNotification ).equals( "null" ) ) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( getApplicationContext() );
                    Bundle firebaseBundle = new Bundle();
                    firebaseBundle.putString( "CATEGORY", "" );
                    firebaseAnalytics.logEvent( "MMD_STATIC_NOTIFICATION_CLICKED", firebaseBundle );
                }
            }
        }

        dbHelper = new CalendarDbHelper( History.this );
        // The DAO takes the same helper, so both read one database connection object.
        panchangHelper = new PanchangDao( getApplicationContext(), dbHelper );

        final TextView txtTithi = (TextView) findViewById( R.id.txt_tithi );
        final TextView txtNakshatra = (TextView) findViewById( R.id.txt_nakshatra );
        final TextView txtYog = (TextView) findViewById( R.id.txt_yog );
        final TextView txtKaran = (TextView) findViewById( R.id.txt_karan );
        final TextView txtChandrarashi = (TextView) findViewById( R.id.txt_chandrarashi );

        // The DTO is used without a null check, so getTodayPanchang must return a value.
        PanchangResponse panchangDto = panchangHelper.getTodayPanchang();

        txtTithi.setText( panchangDto.getTithiInfo() );
        txtNakshatra.setText( panchangDto.getNakshatraInfo() );
        txtYog.setText( panchangDto.getYogInfo() );
        txtKaran.setText( panchangDto.getKaranInfo() );
        txtChandrarashi.setText( panchangDto.getChandrarashiInfo() );

        final ListView listView = (ListView) findViewById( R.id.listview_history );

        shareHelper = new ShareHelper();

        lastClickTime = System.currentTimeMillis();

        //Fetch daily special day
        String todayDate = AppUtils.getCurrentDate();
        Cursor cursor = dbHelper.querySpecialDay( todayDate );
        specialDays = DataParser.toSpecialDayList( cursor );
        // Each cursor is closed right after parsing; only the parsed list is kept.
        cursor.close();
        //Fetch daily DOUBLE special day
        String tomorrowDate = AppUtils.getTomorrowDate();
        Cursor doubleCursor = dbHelper.querySpecialDay( tomorrowDate );
        ArrayList<SpecialDay> doubleDays = DataParser.toSpecialDayList( doubleCursor );
        doubleCursor.close();
        // Tomorrow's entries are kept only when their category's notification day is "DOUBLE".
        // This costs one category query per entry.
        for( SpecialDay day : doubleDays ) {
            String category = day.getCategory();
            Cursor categoryCursor = dbHelper.queryCategory( category );
            Category specialCategory = DataParser.toCategory( categoryCursor );
            categoryCursor.close();
            String notificationDay = specialCategory.getNotificationDay();
            // Constant-first equals, so a category with no notification day is skipped rather than
            // failing.
            if( "DOUBLE".equals( notificationDay ) ) {
                specialDays.add( day );
            }
        }

        // The placeholder goes in after tomorrow's entries, so it is always last and only appears
        // when there are more than two real entries.
        if( specialDays.size() > 2 ) {
            //Add an empty placeholder entry
            SpecialDay emptyDay = new SpecialDay();
            // The "MMD_EMPTY" id is the marker the menu share skips. Example: 2 today plus 1
            // DOUBLE gives 3 rows, so the placeholder is added and makes 4; with 2 rows none is
            // added.
            emptyDay.setId( "MMD_EMPTY" );
            specialDays.add( emptyDay );
        }
        adapter = new SpecialDayAdapter( this, R.layout.history_adapter_view, specialDays, dbHelper );
        listView.setAdapter( adapter );

        //Registering click events
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int idx, long id ) {

                long clickTime = System.currentTimeMillis();
                // A tap is dropped only when it hits the same row within 200 ms of the last tap.
                // Example: row 3 at t=1000 opens, row 3 at t=1150 is dropped, and row 4 at t=1150
                // opens.
                if( lastClickPosition != idx || ( clickTime - lastClickTime ) >= 200 ) {
                    SpecialDay specialDay = adapter.getItem( idx );
                    //Fetch link from special day
                    String link = specialDay.getLink();
                    // A link of "NA" means the entry has no page, so a toast is shown instead of
                    // opening the web view.
                    if( !"NA".equals( link ) ) {
                        Intent intent = new Intent( History.this, WebViewContainer.class );
                        // WebViewContainer receives the page address under the "url" key.
                        intent.putExtra( "url", link );
                        Context context = getApplicationContext();
                        String category = specialDay.getCategory();
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( context );
                        Bundle bundle = new Bundle();
                        bundle.putString( "CATEGORY", category );
                        firebaseAnalytics.logEvent( "MMD_STATIC_EVENT", bundle );
                        startActivity( intent );
                    } else {
                        Toast.makeText( History.this, "अधिक माहिती उपलब्ध नाही", Toast.LENGTH_SHORT ).show();
                    }
                }
                // These update even for dropped taps, so rapid taps keep extending the window:
                // taps at 0, 150 and 300 on one row open only once.
                lastClickTime = clickTime;
                lastClickPosition = idx;
            }
        } );

        listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick( AdapterView<?> adapterView, View view, int idx, long l ) {

                shareItem( view );
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        } );

        // The banner and the usage hint appear only when there is at least one row.
        if( !specialDays.isEmpty() ) {
            adView = (AdView) findViewById( R.id.adView_history );
            // The banner is requested only once the shared trial flag is set.
            if( InterstitialCache.trialExpired ) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd( adRequest );
            }

            SharedPreferences sharedPreferences = getSharedPreferences( "Calendar_Alarm_Pref", MODE_PRIVATE );
            int historyCount = sharedPreferences.getInt( "historyCount", 0 );
            // The hint is shown on the first five non-empty visits. Example: a stored count of 4
            // shows it and saves 5, and the next visit reads 5 and skips it.
            if( historyCount < 5 ) {
                Toast.makeText( getApplicationContext(), "अधिक माहिती मिळवण्यासाठी क्लिक करा \nमाहिती शेअर करण्यासाठी दीर्घ वेळ क्लिक करा", Toast.LENGTH_LONG ).show();
                SharedPreferences.Editor historyEditor = sharedPreferences.edit();
                historyEditor.putInt( "historyCount", historyCount + 1 );
                // commit writes synchronously, so the new count is stored before onCreate returns.
                historyEditor.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        getMenuInflater().inflate( R.menu.history_menu, menu );
        // MenuBuilder is the appcompat menu class; enabling optional icons shows the item icons in
        // the overflow menu as well.
        if( menu instanceof MenuBuilder ) {
            ( (MenuBuilder) menu ).setOptionalIconsVisible( true );
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        switch( item.getItemId() ) {
            case R.id.menu_item_history_share:
                //need to perform share operation
                if( specialDays.isEmpty() ) {
                    Toast.makeText( History.this, "सामायिक करण्यासाठी माहिती उपलब्ध नाही", Toast.LENGTH_SHORT ).show();
                } else {
                    String combinedMsgCurrent = "आजच्या दिवशी संबंधित दिनविशेष\n";

                    for( SpecialDay day : specialDays ) {
                        // The trailing placeholder row has no category or text to share.
                        if( "MMD_EMPTY".equals( day.getId() ) ) {
                            continue;
                        }
                        // Each entry's category is queried again to get its message template and
                        // timing flag.
                        Cursor cursor = dbHelper.queryCategory( day.getCategory() );
                        Category category = DataParser.toCategory( cursor );
                        cursor.close();
                        String specialMessage = String.valueOf( day.getSpecialMessage() );
                        // A special message equal to "NA" is left out, and the category template
                        // still follows.
                        if( !"NA".equals( specialMessage ) ) {
                            combinedMsgCurrent += specialMessage;
                            combinedMsgCurrent += "\n";
                        }
                        // The category's template gets the event name put in place of
                        // {Name_Of_Event}.
                        combinedMsgCurrent += ( category.getDefaultMessageCurrent()
                                                         .replace( "{Name_Of_Event}", day.getNameOfEvent() ) );

                        // Boolean.valueOf is true only for "true" in any case; any other or null
                        // value leaves the timing lines out.
                        if( Boolean.valueOf( category.getTiming() ) ) {
                            combinedMsgCurrent += "\n";
                            // The end line defaults to the "tomorrow" prefix and is rebuilt with
                            // "today" only when endDay is "0".
                            String endTimeline = TextUtil.appendEndTime( day, new StringBuilder( "उद्या " ) );
                            String timeline;
                            //check endTime
                            String endDay = day.getEndDay();
                            // An endDay of "-1" or an endTime of "NA" means only a start time is
                            // shown. Otherwise start and end lines follow: endDay "0" ends today,
                            // and any other value ends tomorrow.
                            if( "-1".equals( endDay ) || "NA".equals( day.getEndTime() ) ) {
                                timeline = "आज " + day.getStartTime() + "";
                                combinedMsgCurrent += timeline;
                            } else {
                                if( "0".equals( endDay ) ) {
                                    endTimeline = TextUtil.appendEndTime( day, new StringBuilder( "आज " ) );
                                }
                                timeline = ( "प्रारंभ: आज " + day.getStartTime() + "\n" + "समाप्त:" );
                                timeline = timeline + " " + endTimeline;
                                combinedMsgCurrent += timeline;
                            }
                        }
                        // A blank line separates consecutive entries in the shared text.
                        combinedMsgCurrent += "\n\n";
                    }
                    combinedMsgCurrent += "मी मराठी दिनदर्शिका २०२२\n";
                    // The footer links to the store page built from this app's own package name.
                    combinedMsgCurrent += Uri.parse( "http://play.google.com/store/apps/details?id=" + getPackageName() );

                    shareHelper.shareText( this, combinedMsgCurrent, "आजचा दिनविशेष", "मी मराठी दिनदर्शिका" );
                }
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Shares exactly the text the long-pressed row shows, read from its title, message and timing
     * views, so the row layout must contain all three ids.
     */
    public final void shareItem( View view ) {

        TextView history_title = (TextView) view.findViewById( R.id.history_title );
        TextView history_special_msg = (TextView) view.findViewById( R.id.history_special_msg );
        TextView history_timing = (TextView) view.findViewById( R.id.history_timing );

        String shareMsg = history_title.getText() + "\n" + history_special_msg.getText() + "\n" + history_timing.getText() + "\n\n";
        shareMsg += ( "मी मराठी दिनदर्शिका २०२२\n" + Uri.parse( "http://play.google.com/store/apps/details?id=" + getPackageName() ) );
        // The row title doubles as the share subject.
        shareHelper.shareText( this, shareMsg, history_title.getText().toString(), "मी मराठी दिनदर्शिका" );
    }
}
