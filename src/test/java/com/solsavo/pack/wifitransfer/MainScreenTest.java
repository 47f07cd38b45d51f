/*
 * Robolectric tests of the main screen's device-name dialog, the Send permission gate, the menu
 * and leaving with Back. Each test reaches the main screen through AppStart and taps its buttons.
 * It checks both the shown text and the stored DEVICE_NAME or BEHAVIOR_RECEIVE preference, which
 * are the keys Settings reads. The private helpers open the rename dialog, the popup menu and the
 * exit question, tap a button in each, then idle the main looper so posted work runs before the
 * assertions.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.solsavo.pack.wifitransfer.settings.SettingsActivity;
import com.solsavo.pack.wifitransfer.sharedata.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 3, 9 and 10: the device name dialog, the menu and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences that Settings uses, read directly by key name.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void nameDialogStoresRefusesEmptyResetsAndCancels() {
        MainActivity main = AppStart.mainScreen();
        // The positive button stores the typed name and shows it.
        rename(main, "Kitchen", DialogAction.POSITIVE);
        assertName(main, "Kitchen");
        // An empty name is refused with a toast, and the earlier name is kept in both places.
        rename(main, "", DialogAction.POSITIVE);
        assertEquals("Please enter name...", ShadowToast.getTextOfLatestToast());
        assertName(main, "Kitchen");
        // The negative button drops the typed text.
        rename(main, "Hall", DialogAction.NEGATIVE);
        assertName(main, "Kitchen");
        // The neutral button resets to Build.MODEL and ignores the typed text.
        rename(main, "Hall", DialogAction.NEUTRAL);
        assertName(main, Build.MODEL);
    }

    @Test
    public void sendAsksForPermissionsAndOpensThePickerOnlyWhenAllAreGranted() {
        MainActivity main = AppStart.mainScreen();
        TedPermissionActivity ask = askPermissions(main);
        String[] asked = ask.getIntent().getStringArrayExtra("permissions");
        // The four permissions are the same four that AppStart.grantPermissions grants.
        assertEquals(4, asked.length);
        // With one of the four denied, the picker must not open.
        ask.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertNull(shadowOf(main).getNextStartedActivity());
        // Asking again and granting all four opens the FilePickerActivity.
        askPermissions(main).onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        AppStart.next(main, FilePickerActivity.class);
    }

    /** Taps Send without the permissions: the app's request screen and the system's dialog open. */
    private static TedPermissionActivity askPermissions(MainActivity main) {
        main.findViewById(R.id.bt_send).performClick();
        // Without the permissions granted, Send opens TedPermissionActivity first.
        TedPermissionActivity ask = AppStart.next(main, TedPermissionActivity.class);
        // Pops the launch that follows the request screen, so a later null check sees only what
        // the permission result starts.
        shadowOf(main).getNextStartedActivity();
        return ask;
    }

    @Test
    public void menuOpensSettingsHelpAndInfoAndANameSetInSettingsShowsOnReturn() {
        // Granted up front, so no permission screen gets between main and the menu's screens.
        AppStart.grantPermissions();
        MainActivity main = AppStart.mainScreen();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        menu(main, "Settings");
        // Robolectric does not pause main when Settings starts, so it is paused by hand here. The
        // later resume then runs main's onResume, where the new name must appear.
        instrumentation.callActivityOnPause(main);
        ActivityController<SettingsActivity> settings = AppStart.nextController(main, SettingsActivity.class);
        ((EditText) settings.get().findViewById(R.id.edit_device_name)).setText("Garden");
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        assertTrue(settings.get().isFinishing());
        // Settings is taken down through pause, stop and destroy before main resumes, as it would
        // be on a real return.
        settings.pause().stop().destroy();
        instrumentation.callActivityOnResume(main);
        // The name typed in Settings is shown on main after resume and is also stored under
        // DEVICE_NAME.
        assertName(main, "Garden");
        menu(main, "Help");
        AppStart.next(main, HelpActivity.class);
        menu(main, "Info");
        AppStart.next(main, InfoActivity.class);
    }

    @Test
    public void backAsksNoStaysYesStopsReceivingAndEndsByExitScreenOrOfflineByExitDialog() {
        MainActivity main = AppStart.mainScreen();
        // Starts receiving, which stores BEHAVIOR_RECEIVE as true.
        main.findViewById(R.id.bt_receive).performClick();
        // Services started by Receive are cleared, so the next one recorded is the stop.
        shadowOf(app).clearStartedServices();
        answerExit(main, "No");
        assertFalse(main.isFinishing());
        assertTrue(prefs.getBoolean(Settings.Key.BEHAVIOR_RECEIVE.name(), false));
        // Yes while online clears BEHAVIOR_RECEIVE, sends STOP_LISTENING to the service and
        // finishes.
        answerExit(main, "Yes");
        assertFalse(prefs.getBoolean(Settings.Key.BEHAVIOR_RECEIVE.name(), true));
        assertEquals("com.solsavo.pack.wifitransfer.action.STOP_LISTENING",
                shadowOf(app).getNextStartedService().getAction());
        assertTrue(main.isFinishing());

        // No active network: Yes does not finish at once but shows an exit dialog, and its
        // positive button ends the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = AppStart.mainScreen();
        answerExit(main, "Yes");
        assertFalse(main.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(main.isFinishing());
    }

    private void rename(MainActivity main, String name, DialogAction button) {
        main.findViewById(R.id.bt_change).performClick();
        // bt_change opens a MaterialDialog with an input field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(button).performClick();
        AppStart.idle();
    }

    private void assertName(MainActivity main, String name) {
        assertEquals(name, ((TextView) main.findViewById(R.id.txt_device)).getText().toString());
        // null is the fallback, so this also proves the name was actually stored.
        assertEquals(name, prefs.getString(Settings.Key.DEVICE_NAME.name(), null));
    }

    private void menu(MainActivity main, String item) {
        main.findViewById(R.id.bt_setting).performClick();
        // The menu is a popup window whose content is a ListView.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(list).clickFirstItemContainingText(item);
        AppStart.idle();
    }

    private static void answerExit(MainActivity main, String answer) {
        main.onBackPressed();
        ArrayList<View> buttons = new ArrayList<>();
        // Matching is by contained text with case ignored, so the first view holding the answer
        // gets the tap.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, answer, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        AppStart.idle();
    }
}
