/*
 * Runs the main calendar screen: a month pager opened on the current month, plus a navigation
 * drawer and an options menu that start the app's other screens. onCreate wires the drawer toggle,
 * builds a Marathi date title, and creates the reminder scheduler, database helper and message
 * repository. It also runs first-launch and per-version setup, which is tracked in shared
 * preferences. When opened from the splash it can show today's panchang in a dialog, and it may
 * start a live-event JSON fetch, subscribe to a messaging topic and clear a tapped alert
 * notification. The message repository and the exit interstitial are stored in fields during
 * onCreate so that the options menu and the back-press dialog can use them later.
 */
package com.caldedor.calendar;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.data.CalendarDbHelper;
import app.data.MessageRepository;
import app.data.PanchangDao;
import app.calendar.core.media.RatingHelper;
import app.notification.AdsManager;
import app.notification.JsonFetchTask;
import app.notification.ReminderScheduler;
import app.ui.list.MonthPagerAdapter;
import common.util.AppUtils;

import com.caldedor.calendar.layout.AboutUsView;
import com.caldedor.calendar.layout.History;
import com.caldedor.calendar.layout.NotesView;
import com.caldedor.calendar.layout.PanchangLayout;
import com.caldedor.calendar.layout.ReminderView;
import com.caldedor.calendar.layout.SearchViewClass;
import com.caldedor.calendar.layout.SpecialEvent;
import com.caldedor.calendar.model.DayMarathiEnum;
import com.caldedor.calendar.model.MessageData;
import com.caldedor.calendar.model.MonthMarathiEnum;
import com.caldedor.calendar.model.PanchangResponse;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public CalendarDbHelper eventDatabase;
    /**
     * Only assigned when the activity is started with CONTEXT set to "Splash"; on any other launch
     * it stays null.
     */
    public PanchangDao panchangProvider;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    /**
     * Set in onCreate and read by onCreateOptionsMenu to decide whether today has a special event.
     */
    public MessageRepository specialEventRepository;
    public ReminderScheduler reminderScheduler;
    /**
     * Loaded for the EXIT_SCREEN at the very end of onCreate, and read only by the exit button of
     * the back-press dialog.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // Back press never leaves directly: it opens a cancelable dialog, so tapping outside it or
        // pressing back again just dismisses it and keeps the activity open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RatingHelper ratingHelper = new RatingHelper();
        final MainActivity activity = this;

        builder.setTitle("Rate Our App");
        builder.setMessage("If you like our app, please take a moment to rate it in Play Store");

        DialogInterface.OnClickListener rateClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled before the rating flow starts, and the activity then
                // finishes, so rating also exits the app.
                dialog.cancel();
                ratingHelper.rateApp(activity);
                activity.finish();
            }
        };

        builder.setPositiveButton("Rate 5 Star", rateClickListener);

        DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The ad is shown only if it has finished loading; otherwise back navigation goes
                // ahead without an ad.
                if (activity.interstitialAd.isLoaded()) {
                    activity.interstitialAd.show();
                }
                // Continue with the default back navigation
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
        };

        builder.setNegativeButton("बाहेर पडा", exitClickListener);
        builder.setCancelable(true);

        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Software layering of the pager applies only up to API 27 (Android 8.1); newer devices
        // keep the default layer type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            findViewById(R.id.viewPager_id).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        drawerLayout = findViewById(R.id.drawerLayout);
        // The same string resource serves as both the open and close accessibility description of
        // the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);

        // Register the toggle as drawer listener
        drawerLayout.addDrawerListener(drawerToggle);

        // Sync the toggle indicator with the current drawer state
        drawerToggle.syncState();

        // Home, home-as-up and the custom view are shown; the title is then
        // turned on as well.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The two-argument form changes only the bits in the mask, so this adds the title without
        // clearing the home, up and custom flags set by the previous call, which replaced all
        // options.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);

        ActionBar actionBar = getSupportActionBar();
        StringBuilder todayDateFormat = new StringBuilder("<B><I>");

        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        int day = calendar.get(Calendar.DATE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday) and MONTH is zero-based, and both index the
        // enum arrays directly. For Friday 14 March, this reads DayMarathiEnum.values()[6] and
        // MonthMarathiEnum.values()[2], giving "<day>, 14 <month>" wrapped in bold and italic
        // tags.
        todayDateFormat.append(DayMarathiEnum.values()[dayOfWeek].getValue() + ", " +
                day + " " + MonthMarathiEnum.values()[month].getValue())
                .append(" </I></B>");

        Spanned htmlTitle = Html.fromHtml(todayDateFormat.toString());
        actionBar.setTitle(htmlTitle);

        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();

        ViewPager viewPager = findViewById(R.id.viewPager_id);
        viewPager.setAdapter(new MonthPagerAdapter(this));

        Date todayDate = new Date();
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(todayDate);

        // Pager positions map to zero-based months, so March opens page 2. Outside the year the
        // app covers, targetPos is -1, the pager stays on its default page and an update hint
        // toast is shown instead.
        int targetPos = AppUtils.isCalendarYear(todayCal) ? todayCal.get(Calendar.MONTH) : -1;

        if (targetPos != -1) {
            viewPager.setCurrentItem(targetPos);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "कृपया तारीख तपासून पहा किंवा मी मराठी दिनदर्शिका अद्ययावत(Update) करा", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }

        this.reminderScheduler = new ReminderScheduler(this);
        eventDatabase = new CalendarDbHelper(this);
        // The repository wraps the same database helper, so both read one database.
        this.specialEventRepository = new MessageRepository(eventDatabase);

        Intent intent = getIntent();
        // String.valueOf turns a missing CONTEXT extra into "null", so the comparison fails
        // quietly rather than throwing.
        if (intent != null && intent.getExtras() != null && String.valueOf(intent.getExtras().get("CONTEXT")).equals("Splash")) {
            panchangProvider = new PanchangDao(getApplicationContext(), eventDatabase);
            PanchangResponse todayData = panchangProvider.getTodayPanchang();

            // The dialog is skipped when there is no tithi text for today, so an empty panchang
            // result shows nothing.
            if (!todayData.getTithiInfo().isEmpty()) {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.panchang_dialog);
                dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.panchang_dialog_background));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView txtDate = dialog.findViewById(R.id.txt_panchang_date);
                TextView txtTithi = dialog.findViewById(R.id.txt_tithi);
                TextView txtNakshatra = dialog.findViewById(R.id.txt_nakshatra);
                TextView txtYog = dialog.findViewById(R.id.txt_yog);
                TextView txtKaran = dialog.findViewById(R.id.txt_karan);
                TextView txtChandrarashi = dialog.findViewById(R.id.txt_chandrarashi);

                txtTithi.setText(todayData.getTithiInfo());
                txtNakshatra.setText(todayData.getNakshatraInfo());
                txtYog.setText(todayData.getYogInfo());
                txtKaran.setText(todayData.getKaranInfo());
                txtChandrarashi.setText(todayData.getChandrarashiInfo());

                Date panchangDate = new Date();
                Calendar panchangCal = Calendar.getInstance();
                panchangCal.setTime(panchangDate);
                int pDay = panchangCal.get(Calendar.DATE);
                int pDayOfWeek = panchangCal.get(Calendar.DAY_OF_WEEK);
                int pMonth = panchangCal.get(Calendar.MONTH);

                // Uses the same day-of-week and month indexing as the action bar title, so the
                // dialog date matches it.
                txtDate.setText(DayMarathiEnum.values()[pDayOfWeek].getValue() + ", " +
                        pDay + " " + MonthMarathiEnum.values()[pMonth].getValue());

                dialog.show();
            }
        }

        String versionName = getVersionName();
        Log.i("VersionName", versionName);

        SharedPreferences sp_alarm = getSharedPreferences("Calendar_Alarm_Pref", MODE_PRIVATE);
        // Both defaults mark a fresh install: firstTime starts true, and the stored version falls
        // back to "1.0", the same value getVersionName returns on failure.
        boolean firstTime = sp_alarm.getBoolean("firstTime", true);
        String version = sp_alarm.getString("versionName", "1.0");
        int zoomCount = sp_alarm.getInt("zoomCount", 0);
        // Read before any setup runs, so a fetch that finishes during this launch does not change
        // the decision below.
        boolean isLoaded = getSharedPreferences("Admob_Ads_Pref", MODE_PRIVATE).getBoolean("Admob_Json_Load", false);

        // This runs on a fresh install and again after every version change, which reschedules the
        // special-day alarms for the new build.
        if (firstTime || !version.equals(getVersionName())) {
            Log.i("FIRST_TIME", "New Installation has Detected");


            Toast toast = Toast.makeText(this, "सुस्वागतम ", Toast.LENGTH_SHORT);
            toast.setMargin(50, 50);
            toast.show();

            reminderScheduler.scheduleSpecialDayAlarms();

            SharedPreferences.Editor editor = sp_alarm.edit();
            editor.putBoolean("firstTime", false);
            editor.putString("versionName", getVersionName());
            // commit writes synchronously, so the flags are stored before the next launch can read
            // them.
            editor.commit();

            SharedPreferences sp = getSharedPreferences("Admob_Ads_Pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor_sp = sp.edit();
            // Each install or upgrade resets the ad trial limit to three days after the current
            // date.
            editor_sp.putString("Admob_Ads_Trial_Date_Limit", AppUtils.getDateAfterDays(3));
            editor_sp.commit();
        }

        String fetchUrl = sp_alarm.getString("Live_Event_Url", "https://storage.googleapis.com/example_bucket/static/live_event/live_event.json");
        // The live-event JSON is fetched only while the ad preference still reports it as not
        // loaded and a network is available; the URL can be overridden through the Live_Event_Url
        // preference.
        if (!isLoaded && AppUtils.isNetworkAvailable(this)) {
            JsonFetchTask fetchTask = new JsonFetchTask(getApplicationContext());
            fetchTask.execute(fetchUrl);
        }

        // The zoom hint shows on the first five launches. The stored count goes 0 to 1 up to 4 to
        // 5, and at 5 the toast stops.
        if (zoomCount < 5) {
            Toast.makeText(getApplicationContext(), "आपण स्पष्ट प्रतिमा पाहण्यासाठी झूम वाढवू शकता", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor ed3 = sp_alarm.edit();
            ed3.putInt("zoomCount", zoomCount + 1);
            ed3.commit();
        }

        // Block screenshots and screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        FirebaseAnalytics.getInstance(this);
        // Subscribe to the live event topic
        FirebaseMessaging.getInstance().subscribeToTopic("Live_Event_MMD");

        // Opening from an alert notification dismisses that notification. The intent must then
        // carry NOTIFICATION_ID as an Integer extra next to TYPE_OF_EVENT.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String type = (String) extras.get("TYPE_OF_EVENT");
            if ("ALERT NOTIFICATION".equals(type)) {
                int id = (Integer) extras.get("NOTIFICATION_ID");
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(id);
            }
        }

        // Assigned last, after the rest of setup; the back-press exit button reads it through the
        // activity field.
        this.interstitialAd = AdsManager.getInstance(getApplicationContext()).getAd(getApplicationContext(), ScreenEnum.EXIT_SCREEN);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        // findItem returns null when the inflated menu has no such item, and the icon logic is
        // then skipped.
        MenuItem specialEventMenuItem = menu.findItem(R.id.menu_item_special_event);

        if (specialEventMenuItem != null) {

            boolean isSpecialEventToday = false;
            MessageRepository messageRepository = this.specialEventRepository;
            // Calendar.equals compares the exact instant and the calendar settings, so a match
            // depends on both values coming from AppUtils.toCalendar in the same normalised form.
            Calendar todayCalendar = AppUtils.toCalendar(AppUtils.getCurrentDate());

            // The loop stops at the first message dated today; one match is enough to switch to
            // the highlighted icon.
            for (MessageData event : messageRepository.getMessages()) {
                if (todayCalendar.equals(AppUtils.toCalendar(event.getCreatedDate()))) {
                    isSpecialEventToday = true;
                    break;
                }
            }

            if (isSpecialEventToday) {
                specialEventMenuItem.setIcon(R.drawable.ic_action_special_event_latest);
            }
        }

        // Show icons in the overflow menu
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // Returning true makes the framework show the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, so tapping the app icon opens or closes
        // the drawer instead of reaching the switch below.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_search:
                intent = new Intent(this, SearchViewClass.class);
                intent.putExtra("ACTION", "SEARCH_ALL");
                startActivity(intent);
                return true;
            case R.id.menu_item_about:
                intent = new Intent(this, AboutUsView.class);
                startActivity(intent);
                return true;
            case R.id.menu_item_follow_facebook:
                try {
                    // Tries the Facebook app's page URI first. If no app handles it, the page
                    // opens in the browser, and any other failure shows a support toast.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000000")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplepage")));
                } catch (Exception e) {
                    Toast.makeText(this, "Technical Issue, Please contact support", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.menu_item_follow_instagram:
                try {
                    Intent instagramIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/example_page"));
                    // Limiting the intent to the Instagram package causes
                    // ActivityNotFoundException when that app is absent, which triggers the web
                    // fallback.
                    instagramIntent.setPackage("com.instagram.android");
                    startActivity(instagramIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/example_page")));
                } catch (Exception e) {
                    Toast.makeText(this, "Technical Issue, Please contact support", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.menu_item_notification:
                intent = new Intent(this, History.class);
                startActivity(intent);
                return true;
            case R.id.menu_item_rate:
                try {
                    // The market scheme opens the Play Store app; the http store page is used when
                    // no handler for it exists.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            case R.id.menu_item_share:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "मी मराठी दिनदर्शिका");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "एकादशी, अमावस्या सारखे विशेष दिन जाणण्यासाठी सतत कॅलेंडर बघायची गरज नाही कारण अशा अनेक दिन विशेष पूर्वसूचना (Notification) मी मराठी दिनदर्शिका 📆 मध्ये सहज उपलब्ध आहेत\n\nमी मराठी दिनदर्शिका ज्यात आहे आपल्या महाराष्ट्रातील सण, दिनविशेष, व\nभारतातील थोर संत व महान व्यक्तींची दिनविशेष सह माहिती  एकाच ठिकाणी. \nलिंक वर क्लिक करून मोफत डाउनलोड करा  मी मराठी दिनदर्शिका २०२२📆\n\nhttps://play.google.com/store/apps/details?id=com.caldedor.calendar\nThank You!");
                // A chooser lets the user pick the sharing app each time, rather than using a
                // default.
                startActivity(Intent.createChooser(shareIntent, "मी मराठी दिनदर्शिका"));
                return true;
            case R.id.menu_item_special_event:
                intent = new Intent(this, SpecialEvent.class);
                startActivity(intent);
                return true;
            default:
                // Unknown ids go to the superclass, which returns false when it does not handle
                // them.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Drawer items open the category lists, panchang images, reminders and notes. Those screens
     * load and show the DRAWER interstitial themselves.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Category items reuse this SearchViewClass intent with an ACTION extra, while panchang,
        // reminders and notes replace it with their own screens.
        Intent intent = new Intent(this, SearchViewClass.class);
        switch (item.getItemId()) {
            case R.id.nav_amavasya:
                intent.putExtra("ACTION", "Amavasya");
                break;
            case R.id.nav_festival:
                intent.putExtra("ACTION", "Festival");
                break;
            case R.id.nav_pournima:
                intent.putExtra("ACTION", "Pournima");
                break;
            case R.id.nav_ekadashi:
                intent.putExtra("ACTION", "Ekadashi");
                break;
            case R.id.nav_chaturthi:
                intent.putExtra("ACTION", "Chaturthi");
                break;
            case R.id.nav_panchang:
                intent = new Intent(this, PanchangLayout.class);
                break;
            case R.id.nav_reminder:
                intent = new Intent(this, ReminderView.class);
                break;
            case R.id.nav_notes:
                intent = new Intent(this, NotesView.class);
                break;
            default:
                // An unrecognised item returns false without starting anything, so the drawer
                // stays open and the item is not selected.
                return false;
        }
        startActivity(intent);
        // The drawer is closed after the target screen is started, so it is already shut when the
        // user returns.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns the installed package's versionName. On lookup failure it returns "1.0", the same
     * default onCreate uses for the stored version.
     */
    public final String getVersionName() {
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        }
    }
}
