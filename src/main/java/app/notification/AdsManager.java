package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import c.e.b.b.f.a.an2;
import c.e.b.b.f.a.bn2;
import c.e.b.b.f.a.c0;
import c.e.b.b.f.a.di;
import c.e.b.b.f.a.ka;
import c.e.b.b.f.a.kk2;
import c.e.b.b.f.a.qa;
import c.e.b.b.f.a.r;
import c.e.b.b.f.a.rl2;
import c.e.b.b.f.a.ym2;
import c.e.b.b.f.a.zj;
import c.e.b.b.f.a.zm2;

import com.caldedor.calendar.model.ScreenEnum;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

    /**
     * Lazily builds the shared InterstitialCache. On the first call it also starts ad SDK setup,
     * reads the trial end date and seeds the visit counters.
     */
    public class AdsManager {

        public static InterstitialCache instance;

        public static InterstitialCache getInstance(Context context) {
            if (instance == null) {
                instance = new InterstitialCache();
                if (!InterstitialCache.initialized) {
                    // Mobile Ads SDK initialization, done once per process.
                    AdsInitListener listener = new AdsInitListener(instance);
                    zm2 settingManager = zm2.e();
                    // Runs under settingManager's lock, so concurrent callers take exactly one
                    // branch. The listener is queued in the first and third branches.
                    synchronized (settingManager.c_4) {
                        if (settingManager.e) {
                            zm2.e().b.add(listener);
                        } else if (settingManager.f) {
                            settingManager.a();
                        } else {
                            settingManager.e = true;
                            zm2.e().b.add(listener);
                            // The context must be non-null. It is also used below for shared
                            // preferences.
                            if (context == null) {
                                throw new IllegalArgumentException("Context cannot be null.");
                            }
                            try {
                                if (false) {
                                    throw (RemoteException) null;
                                }
                                if (ka.a == null) {
                                    ka.a = new ka();
                                }
                                ka.a.a(context, null);
                                settingManager.d(context);
                                settingManager.d.u1(settingManager.new a_2(null));
                                settingManager.d.z3(new qa());
                                com.caldedor.calendar.R();
                                rl2 service = settingManager.d;
                                ym2 initializer = new ym2(settingManager, context);
                                service.y6(null, new c.e.b.b.d.b_2<>(initializer));
                                c0.a(context);
                                r<Boolean> initFlag = c0.M2;
                                if (!kk2.a.g.a(initFlag).booleanValue() && !settingManager.b().endsWith("0")) {
                                    di.O1("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                                    settingManager.i = new an2(settingManager);
                                    zj.a.post(new bn2(settingManager, listener));
                                }
                            } catch (RemoteException e) {
                                // A RemoteException is logged and setup carries on, and
                                // initialized is still set below.
                                di.A1("MobileAdsSettingManager initialization failed", e);
                            }
                        }
                    }
                    InterstitialCache.initialized = true;

                    //Interstitials trial end date is read from the ads shared preference file.
                    SharedPreferences preferences = context.getSharedPreferences("Admob_Ads_Pref", Context.MODE_PRIVATE);
                    String adsTrialEndDate = preferences.getString("Admob_Ads_Trial_Date_Limit", b.i.a_2.x(0));
                    Calendar trialEndDateCalendar = b.i.a_2.u(adsTrialEndDate);
                    Calendar currentDateCalendar = b.i.a_2.u(b.i.a_2.K());
                    // The trial ends on its end date: an end date equal to today counts as
                    // expired.
                    if (trialEndDateCalendar.compareTo(currentDateCalendar) <= 0)
                        InterstitialCache.trialExpired = true;

                    // Counters start at -1, so the first shouldShowAd call reaches 0, an even
                    // count. The ad then shows on visits 1, 3, 5 and so on. Only these two screens
                    // have counters.
                    Map<ScreenEnum, Integer> visitMap = new HashMap<>();
                    InterstitialCache.screenCounts = visitMap;
                    visitMap.put(ScreenEnum.WEB_WIKI, -1);
                    visitMap.put(ScreenEnum.DRAWER, -1);
                }
            }
            return instance;
        }
    }
