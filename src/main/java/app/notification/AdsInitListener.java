/*
 * Receives the Mobile Ads SDK initialization callback; the constructor ignores the cache it is
 * given and the completion callback does nothing.
 */
package app.notification;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

    public class AdsInitListener implements OnInitializationCompleteListener {

        public AdsInitListener(InterstitialCache cache) {

        }

        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
        }
    }
