// Replacement for FastSave (not served): written from the app's calls.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value flags kept in a SharedPreferences file of their own; init(Context) once at start. */
public class FastSave {

    private static FastSave instance;
    private final SharedPreferences prefs;

    private FastSave(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("fast_save", Context.MODE_PRIVATE);
    }

    /** Always replaces the instance, so a new Application (as in each Robolectric test) gets its own file. */
    public static void init(Context context) {
        instance = new FastSave(context);
    }

    public static FastSave getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
