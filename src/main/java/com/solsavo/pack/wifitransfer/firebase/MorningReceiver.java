/*
 * Posts a reminder notification when its alarm fires. postReminder is shared with EveningReceiver,
 * and the id passed in decides which reminder is posted or replaced.
 */
package com.solsavo.pack.wifitransfer.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.UserConfirmationActivity;

/**
 * The 10:30 alarm: posts the morning reminder, which opens the app when tapped.
 */
public class MorningReceiver extends BroadcastReceiver {

    /**
     * Each id is both the notification id and the PendingIntent request code, so the two reminders
     * neither replace each other nor share an intent.
     */
    static final int MORNING_ID = 1;
    static final int EVENING_ID = 2;
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        postReminder(context, MORNING_ID, R.string.reminder_morning);
    }

    /** Posts a reminder with the given text that opens the app's launcher activity. */
    static void postReminder(Context context, int id, int textRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same channel again on each post leaves the
        // existing one in place.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT reuses this id's pending intent and updates it; a tap opens
        // UserConfirmationActivity.
        PendingIntent open = PendingIntent.getActivity(context, id,
                new Intent(context, UserConfirmationActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting again with the same id replaces an unread reminder, and auto-cancel clears it
        // once tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_file)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textRes))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
