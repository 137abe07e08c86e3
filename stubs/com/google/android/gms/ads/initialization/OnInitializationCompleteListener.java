// Stand-in for the Google Mobile Ads service, not a rebuild of its SDK: no ad server is contacted.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
