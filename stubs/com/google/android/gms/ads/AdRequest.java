// Stand-in for the Google Mobile Ads service, not a rebuild of its SDK: no ad server is contacted.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest(Builder builder) {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
