// Stand-in for the Google Mobile Ads service, not a rebuild of its SDK: no ad server is contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot that layouts can hold; it shows nothing and, with no ad, takes no height. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /**
     * Does nothing here, whereas the real AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
