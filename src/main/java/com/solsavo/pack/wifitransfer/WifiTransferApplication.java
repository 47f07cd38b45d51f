package com.solsavo.pack.wifitransfer;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;
import com.squareup.picasso.Picasso;

/**
 * One-time set-up that outside code needs: FastSave's storage and Picasso's context (where no
 * PicassoProvider runs, as under Robolectric).
 */
public class WifiTransferApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so FastSave is ready before a screen
        // reads it.
        FastSave.init(this);
        // Built with the application context, not an activity.
        Picasso picasso = new Picasso.Builder(this).build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException alreadySet) {
            // Picasso keeps one instance per process (several Robolectric tests share one JVM).
            picasso.shutdown();
        }
    }
}
