package com.solsavo.pack.wifitransfer;

/**
 * Ad unit ids the screens pass to AdMob: AdMob's published test units.
 */
public class HeavenlyHelper {
    /**
     * Native, interstitial and banner units in turn. Each belongs to its own ad format.
     */
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static final String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String admob_banner_ad_unit = "ca-app-pub-3940256099942544/6300978111";
}
