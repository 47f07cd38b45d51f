package com.solsavo.pack.wifitransfer.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Alarms do not outlive a reboot: on BOOT_COMPLETED both daily reminders are set again, as
 * MainActivity.MorningTask and EveningTask set them.
 */
public class FireBaseBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other intents are ignored. Alarms are set again only after a boot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The same request code and receiver give the same PendingIntent, so setting it again
            // replaces that alarm instead of adding one.
            scheduleDaily(context, 10, MorningReceiver.class, 1234);
            scheduleDaily(context, 20, EveningReceiver.class, 5678);
        }
    }

    /** A daily ELAPSED_REALTIME alarm for receiver, first at hour:30 today or, if past, tomorrow. */
    static void scheduleDaily(Context context, int hour, Class<?> receiver, int requestCode) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today moves to tomorrow. At 11:00, 10:30 becomes 10:30 next day.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The wall-clock distance to the target is added to elapsed time. At 22:00, a 10:30 target
        // fires 12.5 hours later. ELAPSED_REALTIME does not wake the device, so the alarm fires
        // once it is awake.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
