package app.notification;

    /**
     * Receives the SDK's initialization callback, and ignores both the status and the cache
     * argument.
     */
    public class AdsInitListener implements c.e.b.b.a.w.c_2 {

        public AdsInitListener(InterstitialCache eActivity) {

        }

        @Override
        public void a(c.e.b.b.a.w.b_2 initializationStatus) {
        }
    }
