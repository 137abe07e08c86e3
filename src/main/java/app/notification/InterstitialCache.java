/*
 * Keeps one interstitial ad per cached screen. Each ad is created on first request with that
 * screen's ad unit id from string resources, and is asked to load whenever it is not yet loaded.
 * release empties a slot so the next getAd builds a fresh ad. The static fields are set by
 * AdsManager.getInstance, which must run before shouldShowAd is used.
 */
package app.notification;

import android.content.Context;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

    public class InterstitialCache {

        /**
         * trialExpired and initialized are written by AdsManager and are not read here;
         * screenCounts is read and updated by shouldShowAd.
         */
        public static boolean trialExpired;
        public static boolean initialized;
        public static Map<ScreenEnum, Integer> screenCounts;
        public InterstitialAd exitAd;
        public InterstitialAd webAd;
        public InterstitialAd drawerAd;

        public InterstitialAd getAd(Context context, ScreenEnum screen) {
            // The web, exit and drawer screens have cached slots. Any other screen gets a new,
            // unconfigured, uncached ad each time.
            switch (screen) {
                case WEB_WIKI:
                    if (webAd == null) {
                        webAd = new InterstitialAd(context);
                        webAd.setAdUnitId(context.getString(R.string.adsmob_interstitial_addunitid_web));
                    }
                    // isLoaded stays false while a request is still pending, so a call during that
                    // time starts another load.
                    if (!webAd.isLoaded()) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        webAd.loadAd(builder.build());
                    }
                    return webAd;
                case EXIT_SCREEN:
                    if (exitAd == null) {
                        exitAd = new InterstitialAd(context);
                        exitAd.setAdUnitId(context.getString(R.string.adsmob_interstitial_addunitid_exit));
                    }
                    if (!exitAd.isLoaded()) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        exitAd.loadAd(builder.build());
                    }
                    return exitAd;
                case DRAWER:
                    if (drawerAd == null) {
                        drawerAd = new InterstitialAd(context);
                        drawerAd.setAdUnitId(context.getString(R.string.adsmob_interstitial_addunitid_drawer));
                    }
                    if (!drawerAd.isLoaded()) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        drawerAd.loadAd(builder.build());
                    }
                    return drawerAd;
                default:
                    return new InterstitialAd(context);

            }
        }

        public static boolean shouldShowAd(ScreenEnum screen) {
            // The screen must already have an entry, and only WEB_WIKI and DRAWER are seeded. From
            // the seed of -1 the counts go 0, 1, 2, so the result alternates true, false, true.
            int vcount = screenCounts.get(screen);
            vcount++;
            screenCounts.put(screen, vcount);
            return vcount % 2 == 0;
        }

        /**
         * A screen without a slot leaves every field unchanged.
         */
        public void release(ScreenEnum screen) {
            // Uses the same slots as getAd, so the matching slot is cleared.
            switch (screen) {
                case WEB_WIKI:
                    webAd = null;
                    break;
                case EXIT_SCREEN:
                    exitAd = null;
                    break;
                case DRAWER:
                    drawerAd = null;
                    break;
            }
        }
    }
