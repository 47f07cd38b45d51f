// Stand-in for the Google Mobile Ads SDK: serves test ads without a network; not the real SDK.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The native ad's root view. The real SDK tracks clicks on the registered views; here nothing is tracked. */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setPriceView(View view) {
    }

    public void setStoreView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
