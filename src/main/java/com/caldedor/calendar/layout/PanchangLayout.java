/*
 * Shows the yearly panchang as a swipeable pager of twelve monthly images fetched remotely,
 * opening on the current month. The first launch needs a network connection. Success is recorded
 * in a shared preference so later launches skip the check. When offline, a non-cancelable dialog
 * hands off to a home listener or a reload listener. While the images are shown the window is
 * marked secure.
 */
package com.caldedor.calendar.layout;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ui.listener.HomePanchangListener;
import ui.listener.RestartPanchangListener;
import app.notification.AdsManager;
import app.notification.InterstitialCache;
import app.ui.list.SlideshowAdapter;

import common.util.AppUtils;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Date;

public class PanchangLayout extends AppCompatActivity {

    public String imageUrls[];
    public AlertDialog.Builder alertBuilder;
    public ViewPager pager;
    public InterstitialAd drawerAd;

    public PanchangLayout() {

        // Twelve entries in calendar order, so indexes 0 to 11 line up with the Calendar.MONTH
        // value used in showCurrentMonth.
        imageUrls = new String[]{"https://storage.example/panchang/2022/january.jpg",
                "https://storage.example/panchang/2022/february.jpg",
                "https://storage.example/panchang/2022/march.jpg",
                "https://storage.example/panchang/2022/april.jpg",
                "https://storage.example/panchang/2022/may.jpg",
                "https://storage.example/panchang/2022/june.jpg",
                "https://storage.example/panchang/2022/july.jpg",
                "https://storage.example/panchang/2022/august.jpg",
                "https://storage.example/panchang/2022/september.jpg",
                "https://storage.example/panchang/2022/october.jpg",
                "https://storage.example/panchang/2022/november.jpg",
                "https://storage.example/panchang/2022/december.jpg"};

    }

    @Override
    public void onBackPressed() {

        // drawerAd is only fetched on launches after the first successful load, so the first visit
        // shows no interstitial here; back still proceeds either way.
        if (drawerAd != null && drawerAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER))
            drawerAd.show();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panchang_images_view);
        setTitle("पंचांग २०२२");

        alertBuilder = new AlertDialog.Builder(this);
        pager = (ViewPager) findViewById(R.id.viewPager_panchang_image_view);

        // A missing key reads as false, so a fresh install takes the network-checked branch.
        SharedPreferences alarmPref = getSharedPreferences("Calendar_Alarm_Pref", MODE_PRIVATE);
        boolean firstTimeLoaded = alarmPref.getBoolean("pachange_firstTime_loaded", false);

        if (firstTimeLoaded) {
            showCurrentMonth();
            drawerAd = AdsManager.getInstance(getApplicationContext()).getAd(getApplicationContext(), ScreenEnum.DRAWER);

        } else {
            if (AppUtils.isNetworkAvailable(this)) {
                showCurrentMonth();
                SharedPreferences.Editor editor = alarmPref.edit();
                editor.putBoolean("pachange_firstTime_loaded", true);
                // commit writes synchronously, so the flag is stored before the screen continues.
                // The flag is only set after the network check passes and the pager is filled.
                editor.commit();

            } else {
                // setCancelable(false) forces a choice: the positive button goes to the home
                // listener and the negative one to the restart listener, both of which receive
                // this activity.
                alertBuilder.setTitle(getResources().getString(R.string.app_name))
                        .setMessage("कृपया आपले इंटरनेट कनेक्शन तपासा")
                        .setPositiveButton("Home", new HomePanchangListener(this, PanchangLayout.this))
                        .setNegativeButton("Reload", new RestartPanchangListener(this))
                        .setCancelable(false)
                        .show();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            if (drawerAd != null && drawerAd.isLoaded() && InterstitialCache.shouldShowAd(ScreenEnum.DRAWER))
                drawerAd.show();
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void showCurrentMonth() {
        // blocks screenshots of the panchang images
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        SlideshowAdapter adapter = new SlideshowAdapter(this.getApplicationContext(),
                imageUrls);
        pager.setAdapter(adapter);

        // When AppUtils accepts today's calendar, month is 0-based: a date in March gives 2, so
        // the pager opens on the third image. Otherwise month stays -1, the pager keeps its
        // default first page and a different warning toast is shown.
        Date today = new Date();
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(today);
        boolean validDate = AppUtils.isCalendarYear(todayCal);

        int month = -1;
        if (validDate)
            month = todayCal.get(Calendar.MONTH);

        Toast toast;
        if (month != -1) {
            pager.setCurrentItem(month);
            toast = Toast.makeText(getApplicationContext(),
                    "वेळ तास अन् मिनिटांत दिली असून दु. १२ नंतरची वेळ १३, १४, १५... अशी देण्यात आली आहे.", Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(getApplicationContext(),
                    "कृपया तारीख तपासून पहा किंवा मी मराठी दिनदर्शिका अद्ययावत(Update) करा", Toast.LENGTH_LONG);

            // Only the warning toast is moved to the bottom; the normal toast keeps its default
            // position.
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        }
        toast.show();
    }
}
