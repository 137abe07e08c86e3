package app.notification;

import android.content.Context;

import com.caldedor.calendar.R;
import com.caldedor.calendar.model.ScreenEnum;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

    /**
     * Holds one interstitial per screen slot, created on first request and reused until release
     * clears it. The static state is set up by AdsManager.
     */
    public class InterstitialCache {

        public static boolean trialExpired;
        public static boolean initialized;
        public static Map<ScreenEnum, Integer> screenCounts;
        public InterstitialAd exitAd;
        public InterstitialAd webAd;
        public InterstitialAd drawerAd;

        // Screens are told apart by their order in ScreenEnum.
        public InterstitialAd getAd(Context context, ScreenEnum screen) {
            // Ordinals 0, 2 and 3 have cached slots. Any other screen gets a new, unconfigured,
            // uncached ad each time. Reordering ScreenEnum changes this mapping.
            switch (screen.ordinal()) {
                case 0:
                    if (webAd == null) {
                        webAd = new InterstitialAd(context);
                        webAd.setAdUnitId(context.getString(R.string.adsmob_interstitial_addunitid_web));
                    }
                    if (!webAd.isLoaded()) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        webAd.loadAd(builder.build());
                    }
                    return webAd;
                case 2:
                    if (exitAd == null) {
                        exitAd = new InterstitialAd(context);
                        exitAd.setAdUnitId(context.getString(R.string.adsmob_interstitial_addunitid_exit));
                    }
                    if (!exitAd.isLoaded()) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        exitAd.loadAd(builder.build());
                    }
                    return exitAd;
                case 3:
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
