/*
 * Checks, under Robolectric, that opening the main screen stores a messaging token, enables the
 * boot receiver and schedules two daily alarms. Firing those alarms must post two notifications
 * that open UserConfirmationActivity, and a boot broadcast must schedule the alarms again after
 * they are cancelled. A second test sets the REMOVE_ADS flag and expects no token, no alarm and a
 * boot receiver left in its default state. Both tests read alarms through the one shadow field,
 * and assertDailyAlarms checks the alarm set both before and after the boot path.
 */
package com.solsavo.pack.wifitransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.solsavo.pack.wifitransfer.firebase.EveningReceiver;
import com.solsavo.pack.wifitransfer.firebase.FireBaseBootReceiver;
import com.solsavo.pack.wifitransfer.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 11: the daily reminders (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * The shadow lists the alarms set on this AlarmManager and can fire them; JUnit builds a new
     * instance for each test, so these fields are fresh every time.
     */
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);

    @Test
    public void tokenSetsBothDailyAlarmsTheirNotificationsOpenTheAppAndBootSetsThemAgain() {
        AppStart.mainScreen();
        // With an empty default, a token that was never saved comes back as "" and fails here
        // rather than throwing on null.
        assertFalse(FastSave.getInstance().getString("fire_base_token", "").isEmpty());
        // Reminders switch the boot receiver on; the other test expects it left at DEFAULT when no
        // reminder is set.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        assertDailyAlarms();

        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // Idling after firing lets the work the receivers queued run before the notifications are
        // counted.
        AppStart.idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification per fired alarm, so exactly two.
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            assertEquals(UserConfirmationActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }

        // Cancelling every alarm means the later assertDailyAlarms can pass only if the boot
        // broadcast set both alarms anew.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppStart.idle();
        assertDailyAlarms();
    }

    @Test
    public void withAdsRemovedNoReminderIsSet() {
        // The flag must be saved before the main screen opens so that startup already sees it.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        AppStart.mainScreen();
        // A null default tells "never saved" apart from a saved empty token.
        assertNull(FastSave.getInstance().getString("fire_base_token", null));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, bootReceiverState());
    }

    private int bootReceiverState() {
        // getComponentEnabledSetting stays at COMPONENT_ENABLED_STATE_DEFAULT until the app calls
        // setComponentEnabledSetting for this receiver.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, FireBaseBootReceiver.class));
    }

    /** Two alarms repeat daily, one for each reminder receiver. */
    private void assertDailyAlarms() {
        List<String> receivers = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Sorting drops any dependence on scheduling order: "...EveningReceiver" sorts before
        // "...MorningReceiver". Comparing whole lists also rejects a third alarm or a duplicate.
        Collections.sort(receivers);
        assertEquals(Arrays.asList(EveningReceiver.class.getName(), MorningReceiver.class.getName()), receivers);
    }
}
