// Stand-in for the Google Mobile Ads SDK: serves test ads without a network; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; the stand-in's banner shows nothing, so the size is not kept. */
public class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
