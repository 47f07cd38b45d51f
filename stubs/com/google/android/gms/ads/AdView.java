// Stand-in for the Google Mobile Ads SDK: serves test ads without a network; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view that shows nothing. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
