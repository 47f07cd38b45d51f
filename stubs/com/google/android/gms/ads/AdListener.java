// Stand-in for the Google Mobile Ads SDK: serves test ads without a network; not the real SDK.
package com.google.android.gms.ads;

/** Ad events; each does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
