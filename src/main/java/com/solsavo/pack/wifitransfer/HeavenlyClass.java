/*
 * Builds the dialogs and the connectivity check that screens call as static helpers.
 * DoConsentProcess keeps the dialog it last showed and that dialog's activity in two static
 * fields, which is how it recognises a repeated call. It writes the answer through FastSave, so
 * FastSave must be initialised before it runs. ExitDialog and isOnline keep no state.
 */
package com.solsavo.pack.wifitransfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, the ad consent question and the plain exit dialog the screens share.
 */
public class HeavenlyClass {

    /**
     * The consent dialog last shown, kept so a later call can tell whether it is still on screen.
     */
    private static AlertDialog consentDialog;
    /**
     * The activity that dialog belongs to; a call from a different activity shows a new dialog
     * even while this one is up.
     */
    private static Activity consentActivity;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so a device with no connection reports offline
        // instead of throwing.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks once whether ads may be personalised and stores the answer; the screens call this on
     * each resume until ADS_CONSENT_SET is stored, so a question this screen already shows is not
     * asked again.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Returns early once an answer is stored, or while this same activity already shows the
        // question. A second activity, or the same one after its dialog is gone, gets a fresh
        // dialog.
        if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false) || (consentDialog != null
                && consentDialog.isShowing() && consentActivity == activity)) {
            return;
        }
        consentActivity = activity;
        // Not cancelable, so back or a touch outside cannot close it without an answer.
        consentDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(context.getString(R.string.consent_message, context.getString(R.string.app_name)))
                .setCancelable(false)
                .setPositiveButton(R.string.consent_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes means personalised ads: the non-personalised flag is stored false.
                        saveConsent(false);
                    }
                })
                .setNegativeButton(R.string.consent_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent(true);
                    }
                })
                .show();
    }

    private static void saveConsent(boolean nonPersonalized) {
        // Stored whichever button was pressed, so every later DoConsentProcess call returns at
        // once.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
    }

    /** Thanks the user; its button ends the activity. */
    public static void ExitDialog(Context context, final Activity activity) {
        // Not cancelable, so back does not dismiss it; only the button closes it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_title)
                .setMessage(context.getString(R.string.exit_message, context.getString(R.string.app_name)))
                .setCancelable(false)
                .setPositiveButton(R.string.exit_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
