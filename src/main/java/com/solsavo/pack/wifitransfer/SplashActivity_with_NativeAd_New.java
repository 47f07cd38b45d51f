package com.solsavo.pack.wifitransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows the app's name for a moment, then opens MainActivity. Sets the ad flags that only the
 * phone can tell: EEA_USER and GOOGLE_PLAY_STORE_USERS_ONLY.
 */
public class SplashActivity_with_NativeAd_New extends AppCompatActivity {

    // EU member states plus Iceland, Liechtenstein and Norway.
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    /**
     * Posts to the main looper, so openMain runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity_with_NativeAd_New.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Written on every start, so the flag follows the current SIM, network or locale.
        FastSave.getInstance().saveBoolean("EEA_USER", EEA.contains(country()));
        // True only when Google Play installed the app. A null installer, as after a sideload,
        // gives false.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",
                "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));

        // The main screen opens after 1.5 seconds, unless onDestroy runs first.
        handler.postDelayed(openMain, 1500);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back) does not open the main screen afterwards.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }

    /** The SIM's country, else the network's, else the locale's, upper case. */
    private String country() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // With no SIM the value is an empty string, so the network's country is tried next.
        if (country == null || country.isEmpty()) {
            country = tm.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            // The locale's country may be empty too. Then no EEA entry matches and EEA_USER is
            // false.
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same under every default locale, so "gr" becomes
        // "GR".
        return country.toUpperCase(Locale.US);
    }
}
