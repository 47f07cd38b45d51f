// Stand-in for the Google Mobile Ads SDK's AdMob adapter: only a key for request extras; not the real SDK.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
