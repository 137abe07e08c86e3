// Stand-in for the Google Mobile Ads service, not a rebuild of its SDK: no ad server is contacted.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Setup finishes at once and is reported to the listener. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Called before initialize returns, not later as in the SDK.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
