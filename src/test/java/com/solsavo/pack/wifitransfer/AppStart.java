package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as the launcher does and follows the screens it opens, as a user would. */
final class AppStart {

    private AppStart() {
    }

    /** Grants the permissions that the app asks for, as a user who allowed them once. */
    static void grantPermissions() {
        // Without these, Send opens the permission request screen instead of the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launcher -> terms (agreed) -> splash -> main screen. */
    static MainActivity mainScreen() {
        return mainScreenController().get();
    }

    static ActivityController<MainActivity> mainScreenController() {
        UserConfirmationActivity terms = Robolectric.buildActivity(UserConfirmationActivity.class).setup().get();
        terms.findViewById(R.id.bt_agree).performClick();
        SplashActivity_with_NativeAd_New splash = next(terms, SplashActivity_with_NativeAd_New.class);
        // Moves the clock two seconds so the splash's delayed start of the main screen fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<MainActivity> main = nextController(splash, MainActivity.class);
        // Lets the main screen finish what it posted during setup.
        idle();
        return main;
    }

    /** The screen that {@code from} started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        // This takes the intent off the queue, so each started screen can be followed once. With
        // nothing started it is null, and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle() {
        // Runs only tasks already due. Delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
