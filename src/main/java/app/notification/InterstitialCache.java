package app.notification;

import android.content.Context;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ScreenEnum;

import java.util.Map;

    /**
     * Holds one interstitial per screen slot, created on first request and reused until release
     * clears it. The static state is set up by AdsManager.
     */
    public class InterstitialCache {

        public static boolean trialExpired;
        public static boolean initialized;
        public static Map<ScreenEnum, Integer> screenCounts;
        public c.e.b.b.a.k exitAd;
        public c.e.b.b.a.k webAd;
        public c.e.b.b.a.k drawerAd;

        // Screens are told apart by their order in ScreenEnum.
        public c.e.b.b.a.k getAd(Context context, ScreenEnum screen) {
            // Ordinals 0, 2 and 3 have cached slots. Any other screen gets a new, unconfigured,
            // uncached ad each time. Reordering ScreenEnum changes this mapping.
            switch (screen.ordinal()) {
                case 0:
                    if (webAd == null) {
                        webAd = new c.e.b.b.a.k(context);
                        webAd.d(context.getString(R.string.adsmob_interstitial_addunitid_web));
                    }
                    if (!webAd.a()) {
                        c.e.b.b.a.e_2.a_2 builder = new c.e.b.b.a.e_2.a_2();
                        webAd.b(new c.e.b.b.a.e_2(builder));
                    }
                    return webAd;
                case 2:
                    if (exitAd == null) {
                        exitAd = new c.e.b.b.a.k(context);
                        exitAd.d(context.getString(R.string.adsmob_interstitial_addunitid_exit));
                    }
                    if (!exitAd.a()) {
                        c.e.b.b.a.e_2.a_2 builder = new c.e.b.b.a.e_2.a_2();
                        exitAd.b(new c.e.b.b.a.e_2(builder));
                    }
                    return exitAd;
                case 3:
                    if (drawerAd == null) {
                        drawerAd = new c.e.b.b.a.k(context);
                        drawerAd.d(context.getString(R.string.adsmob_interstitial_addunitid_drawer));
                    }
                    if (!drawerAd.a()) {
                        c.e.b.b.a.e_2.a_2 builder = new c.e.b.b.a.e_2.a_2();
                        drawerAd.b(new c.e.b.b.a.e_2(builder));
                    }
                    return drawerAd;
                default:
                    return new c.e.b.b.a.k(context);

            }
        }

        /**
         * screenCounts must be set and must contain the screen, or unboxing a null count throws.
         * An ad is served on every second visit.
         */
        public static boolean shouldShowAd(ScreenEnum screen) {
            int vcount = screenCounts.get(screen);
            vcount++;
            screenCounts.put(screen, vcount);
            boolean serve;
            serve = vcount % 2 == 0;
            return serve;
        }

        public void release(ScreenEnum screen) {
            // Uses the same ordinals as getAd, so the matching slot is cleared.
            switch (screen.ordinal()) {
                case 0:
                    webAd = null;
                    break;
                case 2:
                    exitAd = null;
                    break;
                case 3:
                    drawerAd = null;
                    break;
            }
        }
    }
