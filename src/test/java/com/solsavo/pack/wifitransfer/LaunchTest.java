/*
 * Checks first and later launches. Agreeing to the terms leads through the splash to the main
 * screen, clears the stored IsFirst flag and shows the default device name. With IsFirst already
 * false, the terms screen finishes itself and starts the splash.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the terms, the splash and the main screen with the device name. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void agreeingLeadsThroughTheSplashToTheMainScreen() {
        MainActivity main = AppStart.mainScreen();

        // true is the fallback, so false here means the flag was stored on agreeing.
        assertFalse(FastSave.getInstance().getBoolean("IsFirst", true));
        // No name is stored yet, so the Settings default, Build.MODEL, is shown.
        assertEquals(Build.MODEL, ((TextView) main.findViewById(R.id.txt_device)).getText().toString());
    }

    @Test
    public void laterStartsSkipTheTerms() {
        FastSave.getInstance().saveBoolean("IsFirst", false);

        UserConfirmationActivity terms = Robolectric.buildActivity(UserConfirmationActivity.class).setup().get();

        // Finishing at once while starting the splash means the terms are skipped.
        assertTrue(terms.isFinishing());
        assertEquals(SplashActivity_with_NativeAd_New.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }
}
