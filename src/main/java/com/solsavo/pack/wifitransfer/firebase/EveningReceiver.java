package com.solsavo.pack.wifitransfer.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsavo.pack.wifitransfer.R;

/**
 * The 20:30 alarm: posts the evening reminder, which opens the app when tapped.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The evening id differs from the morning id, so neither reminder replaces the other.
        MorningReceiver.postReminder(context, MorningReceiver.EVENING_ID, R.string.reminder_evening);
    }
}
