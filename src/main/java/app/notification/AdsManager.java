/*
 * Hands out one shared InterstitialCache. On the first request in the process it also initializes
 * the Mobile Ads SDK and sets the cache's static state: the trial-expired flag and the visit
 * counters used by InterstitialCache.shouldShowAd.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.AppUtils;

import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

    public class AdsManager {

        public static InterstitialCache instance;

        /**
         * Has no synchronization; after the first call it returns the same instance and rereads no
         * preferences.
         */
        public static InterstitialCache getInstance(Context context) {
            if (instance == null) {
                instance = new InterstitialCache();
                if (!InterstitialCache.initialized) {
                    // Mobile Ads SDK initialization, done once per process.
                    AdsInitListener listener = new AdsInitListener(instance);
                    MobileAds.initialize(context, listener);
                    InterstitialCache.initialized = true;

                    //Interstitials trial end date is read from the ads shared preference file.
                    SharedPreferences preferences = context.getSharedPreferences("Admob_Ads_Pref", Context.MODE_PRIVATE);
                    String adsTrialEndDate = preferences.getString("Admob_Ads_Trial_Date_Limit", AppUtils.getDateAfterDays(0));
                    Calendar trialEndDateCalendar = AppUtils.toCalendar(adsTrialEndDate);
                    Calendar currentDateCalendar = AppUtils.toCalendar(AppUtils.getCurrentDate());
                    // The trial counts as expired when its end date is today or earlier; with no
                    // stored date, the value from AppUtils.getDateAfterDays(0) is used instead.
                    if (trialEndDateCalendar.compareTo(currentDateCalendar) <= 0)
                        InterstitialCache.trialExpired = true;

                    Map<ScreenEnum, Integer> visitMap = new HashMap<>();
                    InterstitialCache.screenCounts = visitMap;
                    // Seeding with -1 makes the first shouldShowAd call reach 0, an even count, so
                    // these screens show an ad on their first, third and fifth visits.
                    visitMap.put(ScreenEnum.WEB_WIKI, -1);
                    visitMap.put(ScreenEnum.DRAWER, -1);
                }
            }
            return instance;
        }
    }
