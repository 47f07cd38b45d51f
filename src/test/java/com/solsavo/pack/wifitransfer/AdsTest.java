/*
 * Robolectric tests of when the main screen shows its ad area and of the consent question. Each
 * test sets the installer package, the FastSave flags, the active network and the SIM country,
 * then opens the main screen through AppStart. It reads the result off ad_layout's visibility and
 * ad_headline's text. pauseResume runs onResume again, so a test can check that a changed
 * condition is picked up there.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the main screen's ad area by the stored flags, and the consent question. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the stored flags the app reads: REMOVE_ADS and IsFirst are written here, and the
     * consent answers are read back.
     */
    private final FastSave flags = FastSave.getInstance();

    @Test
    public void adAreaIsHiddenWhenNotFromPlayStoreAdsRemovedOrOffline() {
        // No installer name has been set yet, so the app does not count as installed from the Play
        // Store.
        assertNull(shownAd(mainScreen("us")));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        flags.saveBoolean("REMOVE_ADS", true);
        assertNull(shownAd(mainScreen("us")));
        flags.saveBoolean("REMOVE_ADS", false);
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(shownAd(mainScreen("us")));
    }

    @Test
    public void adAreaShowsTheTestAdOnlineFromPlayStoreAlsoAfterBeingHiddenOffline() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default online network is kept so that it can be restored after going offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = mainScreen("us");
        assertNull(shownAd(main));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The area is shown only after onResume re-checks the connection.
        pauseResume(main);
        assertTrue(shownAd(main).startsWith("Test Ad"));
    }

    @Test
    public void eeaUserIsAskedOnceAndTheAnswerIsStored() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // A "de" SIM puts the user in the EEA: the ad stays hidden while the consent dialog is
        // open.
        MainActivity main = mainScreen("de");
        assertNull(shownAd(main));
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        pauseResume(main);
        // Resuming does not raise a second dialog while the first is still up.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work that the answer posted before the stored flags are read.
        AppStart.idle();
        assertTrue(flags.getBoolean("ADS_CONSENT_SET", false));
        assertTrue(flags.getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        pauseResume(main);
        // After the answer is stored, a later resume neither asks again nor hides the ad.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(shownAd(main).startsWith("Test Ad"));
    }

    @Test
    public void viewFilesKeepsOneBannerOverResumes() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        AppStart.grantPermissions();
        MainActivity main = mainScreen("us");
        main.findViewById(R.id.txt_viewfiles).performClick();
        ShowDownloadActivity files = AppStart.next(main, ShowDownloadActivity.class);
        pauseResume(files);
        pauseResume(files);
        // Two resumes must leave a single child in the files screen's ad_layout, so a banner is
        // not added on every resume.
        assertEquals(1, ((ViewGroup) files.findViewById(R.id.ad_layout)).getChildCount());
    }

    /** The main screen on a phone whose SIM is from {@code country}. */
    private MainActivity mainScreen(String country) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        // The terms screen that AppStart taps through shows only while IsFirst is true. Agreeing
        // clears it, so it is set again before each launch.
        flags.saveBoolean("IsFirst", true);
        return AppStart.mainScreen();
    }

    /** The headline of the ad shown on the main screen, null when its ad area is hidden. */
    private static String shownAd(MainActivity main) {
        // isShown is false when the view or any of its ancestors is not visible.
        if (!main.findViewById(R.id.ad_layout).isShown()) {
            return null;
        }
        return ((TextView) main.findViewById(R.id.ad_headline)).getText().toString();
    }

    private static void pauseResume(Activity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        AppStart.idle();
    }
}
