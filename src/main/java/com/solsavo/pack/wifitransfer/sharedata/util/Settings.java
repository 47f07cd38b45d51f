/*
 * Reads the transfer settings from the default SharedPreferences and falls back to a per-key
 * default when a key was never stored. getDefault supplies that fallback and each typed getter
 * casts it, so every key must be read through the getter that matches its default's type.
 */
package com.solsavo.pack.wifitransfer.sharedata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.solsavo.pack.wifitransfer.R;

/**
 * The app's transfer settings, kept in the default SharedPreferences under Key.name().
 */
public class Settings {

    public enum Key { DEVICE_NAME, TRANSFER_DIRECTORY, BEHAVIOR_RECEIVE }

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public Settings(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Object getDefault(Key key) {
        switch (key) {
            case DEVICE_NAME:
                return Build.MODEL;
            case TRANSFER_DIRECTORY:
                // The app's folder, the same one the contact backup and app copies use.
                return Environment.getExternalStorageDirectory() + "/" + mContext.getString(R.string.app_name);
            // BEHAVIOR_RECEIVE lands here, so its default is a Boolean false.
            default:
                return false;
        }
    }

    public String getString(Key key) {
        // Only keys with String defaults fit here. For BEHAVIOR_RECEIVE the cast of a Boolean
        // throws ClassCastException.
        return mPrefs.getString(key.name(), (String) getDefault(key));
    }

    public boolean getBoolean(Key key) {
        // The cast, and its unboxing, throw ClassCastException for the two String-default keys.
        return mPrefs.getBoolean(key.name(), (Boolean) getDefault(key));
    }
}
