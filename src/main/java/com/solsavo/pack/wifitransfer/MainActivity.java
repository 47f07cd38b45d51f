/*
 * Main screen: it shows and edits the device name, turns a receiving TransferService on and off,
 * opens file picking, the downloads list and a settings popup, and exports every phone contact to
 * a vCard file that it then hands to ShareActivity. At startup, unless REMOVE_ADS is stored, it
 * fetches a Firebase instance token; when that succeeds it schedules two daily alarms and enables
 * the boot receiver. Each resume re-reads the device name and walks the stored AdMob consent flags
 * to either load a native ad or hide the ad areas. The contact export runs in an AsyncTask.
 * contactBackup leaves an open stream and a path in fields, getVcard writes each card to that
 * stream, getVcardString closes it, and onPostExecute shares the path left in vfile. Back press
 * asks for confirmation, stops receiving, and then routes to an exit screen or an exit dialog.
 */
package com.solsavo.pack.wifitransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.solsavo.pack.wifitransfer.firebase.EveningReceiver;
import com.solsavo.pack.wifitransfer.firebase.FireBaseBootReceiver;
import com.solsavo.pack.wifitransfer.firebase.MorningReceiver;
import com.solsavo.pack.wifitransfer.settings.SettingsActivity;
import com.solsavo.pack.wifitransfer.sharedata.transfer.TransferService;
import com.solsavo.pack.wifitransfer.sharedata.util.Settings;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Holds the view references found in onCreate, the ad containers that are looked up only when ad
 * logic runs, and export state (mediaStorageDir, mFileOutputStream, vfile, contactList). The
 * export methods share that state while they run on the AsyncTask's worker thread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Writes go here under Settings.Key names, while the receive toggle and onResume read back
     * through mSettings. The toggle only alternates if mSettings sees these writes.
     */
    private SharedPreferences mSharedPreferences;
    private Settings mSettings;

    /**
     * Neither container is looked up in onCreate. AdMobConsent, LoadAd and Hide_Ad_Layout assign
     * these fields just before they change visibility.
     */
    RelativeLayout rel_native_ad, rel_static_ad_layout;
    /**
     * Rebuilt on every LoadUnifiedNativeAd call, with or without the non-personalized extras
     * bundle.
     */
    AdRequest native_ad_request;

    /**
     * The last native ad shown, kept so that onPause and onDestroy can release it.
     */
    UnifiedNativeAd unified_native_ad;

    TextView txt_device,txt_viewfiles;
    ImageView bt_setting,bt_change;
    LinearLayout bt_send,bt_contact,bt_receive,lay_main;

    File mediaStorageDir;
    /**
     * Opened by contactBackup, written once per contact by getVcard, and closed at the end of
     * getVcardString. It is set to null when the file could not be opened.
     */
    FileOutputStream mFileOutputStream;
    /**
     * First holds only the timestamped file name, then the full path under backup_contact;
     * onPostExecute turns that path into the Uri it shares.
     */
    String vfile;
    /**
     * Raw vCard text of each contact read in the current export, used only for the per-row log
     * line.
     */
    List<String> contactList = new ArrayList<String>();

    /**
     * Every step is inside one try block whose exception is caught and discarded. If any step
     * throws, the steps after it, including the click listener registration, never run and nothing
     * is reported.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_main);
            getSupportActionBar().hide();

            MyExitView.init(MainActivity.this);

            // The default is false, so a first launch with nothing stored takes the token and
            // alarm path.
            final boolean b_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
            if (!b_remove_ads) {
                // The token request is asynchronous. The listener below runs after onCreate has
                // returned, so the alarms are scheduled later than the rest of the screen setup.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                // A failed task has no token; the reminders wait for a later start.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                String deviceToken = task.getResult().getToken();

                                // Kept in FastSave storage so that it outlives this activity.
                                FastSave.getInstance().saveString("fire_base_token", deviceToken);

                                // This runs on every launch that gets a token. Each alarm reuses a
                                // fixed request code with FLAG_UPDATE_CURRENT, so the
                                // PendingIntent matches the earlier one and AlarmManager replaces
                                // the earlier alarm instead of adding a second one.
                                MorningTask();
                                EveningTask();
                                // The change is persisted by PackageManager, so the boot receiver
                                // stays enabled across app restarts once a token has been
                                // received.
                                setBootReceiverEnabled(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                            }
                        });
            }

            mSettings = new Settings(this);
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // The receive flag is forced to false on every fresh start, so the receive button's
            // toggle starts from the "not receiving" branch; a screen recreated while receiving
            // (for example by rotation) keeps it.
            if (savedInstanceState == null) {
                mSharedPreferences.edit().putBoolean(Settings.Key.BEHAVIOR_RECEIVE.name(), false).apply();
            }

            txt_device = findViewById(R.id.txt_device);
            // Reads the stored name so the label matches the preferences from the first frame.
            // onResume repeats this to pick up later changes.
            txt_device.setText(mSettings.getString(Settings.Key.DEVICE_NAME).toString());

            bt_change = findViewById(R.id.bt_change);

            bt_send = findViewById(R.id.bt_send);
            bt_contact = findViewById(R.id.bt_contact);
            bt_receive = findViewById(R.id.bt_receive);
            txt_viewfiles = findViewById(R.id.txt_viewfiles);
            bt_setting = findViewById(R.id.bt_setting);

            // One listener serves all six views and dispatches on the view id. Each branch is a
            // separate if on the id, and a click runs the one whose id matches.
            PushDownAnim.setPushDownAnimTo(bt_change, bt_send, bt_contact, bt_receive, bt_setting,txt_viewfiles)
                    .setScale( 1, 10 )
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR )
                    .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (view.getId() == R.id.bt_change) {

                                // The input field is prefilled with the name currently on screen.
                                // Confirming, Reset and Cancel each close the dialog.
                                new MaterialDialog.Builder(MainActivity.this)
                                        .title("Enter device name")
                                        .inputType(InputType.TYPE_CLASS_TEXT)
                                        .input("Device name", txt_device.getText().toString(), new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                // Only a truly empty entry is rejected. A name of
                                                // spaces passes the check and is saved as typed.
                                                if (input.toString().equalsIgnoreCase("")) {
                                                    Toast.makeText(getApplicationContext(), "Please enter name...", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    txt_device.setText(input.toString());
                                                    // The label and the stored value are updated
                                                    // together, so onResume reading the preference shows
                                                    // the same name.
                                                    mSharedPreferences.edit().putString(Settings.Key.DEVICE_NAME.name(), input.toString()).apply();
                                                }
                                            }
                                        })
                                        .neutralText("Reset")
                                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Reset writes the default back into preferences
                                                // instead of removing the key, so later reads return
                                                // that default explicitly.
                                                String def = mSettings.getDefault(Settings.Key.DEVICE_NAME).toString();
                                                txt_device.setText(def);
                                                mSharedPreferences.edit().putString(Settings.Key.DEVICE_NAME.name(), def).apply();
                                            }
                                        })
                                        .negativeText("Cancel")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            }
                                        })
                                        .show();
                            }

                            // The same four permissions guard this button and three others. The
                            // next screen opens only when all four are granted, and a denial
                            // leaves the user on this screen with no message.
                            if(view.getId() == R.id.bt_send){

                                TedPermission.with(MainActivity.this)
                                        .setPermissions(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setPermissionListener(new PermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {
                                                Intent intent = new Intent(MainActivity.this, FilePickerActivity.class);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onPermissionDenied(List<String> deniedPermissions) {

                                            }
                                        })
                                        .check();
                            }

                            if(view.getId() == R.id.bt_contact){
                                TedPermission.with(MainActivity.this)
                                        .setPermissions(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setPermissionListener(new PermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {
                                                // A new task object is needed on each click, because
                                                // an AsyncTask can be executed only once.
                                                new CreateContactVCFFile().execute();
                                            }

                                            @Override
                                            public void onPermissionDenied(List<String> deniedPermissions) {

                                            }
                                        })
                                        .check();
                            }

                            // The stored flag, not the service state, decides the branch: true
                            // stops the service and stores false, false starts it and stores true.
                            // Because onCreate resets the flag on a fresh start, the first tap
                            // always starts the service.
                            if(view.getId() == R.id.bt_receive){
                                if (mSettings.getBoolean(Settings.Key.BEHAVIOR_RECEIVE)) {
                                    TransferService.startStopService(MainActivity.this, false);
                                    mSharedPreferences.edit().putBoolean(Settings.Key.BEHAVIOR_RECEIVE.name(), false).apply();
                                } else {
                                    TransferService.startStopService(MainActivity.this, true);
                                    mSharedPreferences.edit().putBoolean(Settings.Key.BEHAVIOR_RECEIVE.name(), true).apply();
                                }
                            }

                            if(view.getId() == R.id.bt_setting){

                                TedPermission.with(MainActivity.this)
                                        .setPermissions(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setPermissionListener(new PermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {
                                                // The popup opens only after permission is granted,
                                                // so the settings, help and info screens all sit
                                                // behind the same permission check.
                                                OpenMenu();
                                            }

                                            @Override
                                            public void onPermissionDenied(List<String> deniedPermissions) {

                                            }
                                        })
                                        .check();
                            }

                            if(view.getId() == R.id.txt_viewfiles){
                                TedPermission.with(MainActivity.this)
                                        .setPermissions(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .setPermissionListener(new PermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {

                                                Intent intent = new Intent(MainActivity.this, ShowDownloadActivity.class);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onPermissionDenied(List<String> deniedPermissions) {

                                            }
                                        })
                                        .check();
                            }
                        }
                    });
        }catch (Exception ex){
            ex.toString();
        }
    }

    /**
     * Runs on the AsyncTask's worker thread. It builds <external
     * storage>/<app_name>/backup_contact, one mkdir per level, so the parent directory has to
     * exist before the child is created.
     */
    private void contactBackup() {

        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();

        File backupDir = new File(mediaStorageDir.toString() + "/backup_contact");
        if (!backupDir.exists())
            backupDir.mkdir();

        Date date = new Date();
        String fileNameDateFormat = "yyyy-MM-dd HH:mm:ss";
        // The pattern runs from year down to second, so a new name is produced at most once per
        // second. Two exports within the same second resolve to the same path.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fileNameDateFormat);
        // HH is the 24-hour field, so backups taken at 02:05:09 and 14:05:09 on the same day get
        // different names.
        vfile = simpleDateFormat.format(date) + "_" + "contacts.vcf";

        vfile = backupDir.toString() + "/" + vfile;
        File vcfFile = new File(vfile);
        try {
            // A file left under the same name, for example by a second export within one second,
            // is deleted and recreated so the new export starts empty.
            if (!vcfFile.exists())
                vcfFile.createNewFile();
            else {
                if (vcfFile.exists()) {
                    vcfFile.delete();
                    vcfFile.createNewFile();
                }
            }
            // Append is false, so the stream would truncate any existing content even without the
            // delete above.
            mFileOutputStream = new FileOutputStream(vfile, false);
        } catch (IOException e) {
            // No stream for this run, not the closed one of an earlier run.
            mFileOutputStream = null;
            e.printStackTrace();
        }

        // The stream opened above, if any, is written by getVcard and closed at the end of
        // getVcardString.
        getVcardString();
    }

    /**
     * Walks every row of the phone data table, writes each row's contact card through getVcard,
     * logs the card text, and then closes both the cursor and the output stream. Calling it twice
     * without contactBackup in between would find the stream already closed.
     */
    private void getVcardString() {
        int contactCount = 0;
        // Each export lists only its own cards.
        contactList.clear();

        // Null projection, selection and sort order mean every column of every phone row, in
        // provider order.
        Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
        if (phones != null && phones.getCount() > 0) {
            // A new cursor starts before its first row, so this move is needed before getVcard can
            // read a column. The loop advances the cursor after each row.
            phones.moveToFirst();
            // Runs exactly getCount times. For 3 rows that is 3 getVcard calls and contactCount
            // values of 1, 2 and 3.
            for (int i = 0; i < phones.getCount(); i++) {
                int listed = contactList.size();
                getVcard(phones);
                contactCount++;
                // Logs the entry that getVcard appended for this row; a row whose card could not be
                // read appends none.
                if (contactList.size() > listed) {
                    Log.d("TAG", "Contact " + contactCount + "VcF String is" + contactList.get(listed));
                }
                phones.moveToNext();
            }

        } else {
            Log.d("TAG", "No Contacts in Your Phone");
        }
        // The cursor is closed in both branches, including the branch for an empty table.
        if (phones != null) {
            phones.close();
        }
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the current cursor row into its contact's lookup key, appends the key to
     * CONTENT_VCARD_URI, and reads the whole card through readBytes. The card is added to
     * contactList before it is written, so a write that throws still leaves the card listed. Any
     * exception is caught here, so one bad row does not end the loop in getVcardString.
     */
    public void getVcard(Cursor cursor) {
        // The row must contain a LOOKUP_KEY column. That holds here because the query asked for
        // all columns.
        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
        AssetFileDescriptor fd;
        try {
            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
            FileInputStream fis = fd.createInputStream();
            byte[] buf = readBytes(fis);
            fis.read(buf);
            fis.close();
            fd.close();
            // Decodes with the platform default charset.
            String vcardstring = new String(buf);
            contactList.add(vcardstring);
            mFileOutputStream.write(vcardstring.getBytes());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and returns everything in one array. For
     * instance, a 2500-byte stream read in full chunks gives reads of 1024, 1024 and 452 bytes,
     * then -1, and a 2500-byte result. An empty stream returns a zero-length array.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
// this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
// this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
// we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
// and then we can return your byte array.
        return byteBuffer.toByteArray();
    }

    /**
     * Anchored under the settings icon. Each of the three menu ids starts its own activity, and
     * any other id does nothing.
     */
    public void OpenMenu(){
        PopupMenu popup = new PopupMenu(this, bt_setting);
        popup.inflate(R.menu.options_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.setting:
                        Intent intent_settings = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent_settings);
                        break;

                    case R.id.help:
                        Intent intent_help = new Intent(MainActivity.this, HelpActivity.class);
                        startActivity(intent_help);
                        break;

                    case R.id.info:
                        Intent intent_info = new Intent(MainActivity.this, InfoActivity.class);
                        startActivity(intent_info);
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Request code 101 is the one used by CreateContactVCFFile.onPostExecute when it starts
     * ShareActivity. Only a RESULT_OK reply from that screen moves on to TransferActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(MainActivity.this, TransferActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs after onCreate and after every return to this screen. It refreshes the name so that a
     * change stored while the screen was hidden shows up, then re-runs the ad decision. Only
     * ClassCastException is caught here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String device = mSettings.getString(Settings.Key.DEVICE_NAME).toString();
            txt_device.setText(device);
            // onResume already runs on the UI thread, and runOnUiThread then runs the runnable at
            // once, so AdMobConsent completes before onResume returns.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });

        }catch (java.lang.ClassCastException ex){
            ex.printStackTrace();

        }
    }

    /**
     * AdMob ads handle
     */
    private void AdMobConsent(){
        //Check remove_ads
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        if(!remove_ads){
            //Check internet connection
            boolean b_network = HeavenlyClass.isOnline(MainActivity.this);
            if(b_network){
                //Check user location
                boolean user_location = FastSave.getInstance().getBoolean("EEA_USER",false);
                if(user_location){

                    //This is for EEA users
                    boolean get_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if(get_consent){

                        boolean is_play_store_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);

                        if(is_play_store_users){
                            //Show Only Google Play Store Users but not multiple android market users
                            LoadAd();

                        }else {

                            //Hide ad layout
                            rel_static_ad_layout = findViewById(R.id.rel_staticad);
                            rel_static_ad_layout.setVisibility(View.GONE);
                        }

                    }else {
                        //Call Admob Consent
                        HeavenlyClass.DoConsentProcess(MainActivity.this,MainActivity.this);
                    }

                }else {
                    //It is for non EEA users
                    //Check Only Google Play Store Users
                    boolean is_play_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if(is_play_users){
                        //Only Google Play Store users available
                        LoadAd();

                    }else {

                        //Hide Ad layout
                        rel_static_ad_layout = findViewById(R.id.rel_staticad);
                        rel_static_ad_layout.setVisibility(View.GONE);
                    }
                }
            }else {
                //Need internet for ads
                Hide_Ad_Layout();
            }
        }else {
            //Remove Ads
            Hide_Ad_Layout();
        }
    }

    /**
     * Hides both the native and the static ad containers. It is reached when ads are removed or
     * there is no connection.
     */
    private void Hide_Ad_Layout(){
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);

        rel_static_ad_layout = findViewById(R.id.rel_staticad);
        rel_static_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The native container is made visible before the request is sent, so it stays visible even if
     * the request later fails.
     */
    private void LoadAd(){
        try {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /***
     * Load unified native ad
     */

    private void LoadUnifiedNativeAd(){

        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, HeavenlyHelper.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(

                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override

                    public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {

                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);

                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()

                                .inflate(R.layout.native_ad_unified, null);

                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                        // Each resume can trigger a new load, so the old ad view is removed first.
                        // Without this, ad views would stack inside the frame.
                        frameLayout.removeAllViews();

                        frameLayout.addView(adView);

                    }

                });

        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()

                .setStartMuted(false)

                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()

                .setVideoOptions(videoOptions)

                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(

                new AdListener() {

                    @Override

                    public void onAdFailedToLoad(int errorCode) {

                        Log.e("Unified Native:", "Failed to load native ad!");

                    }

                }).build();

        //Ad request for non-personalize
        Bundle extrasMap = new Bundle();
        // "npa" set to "1" is the AdMob extra that asks for non-personalized ads. The bundle is
        // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
        extrasMap.putString("npa", "1");

        boolean non_personal_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_personal_ads) {
            //Non-Personalized
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extrasMap)
                    .build();
        } else {
            //Personalized
            native_ad_request = new AdRequest.Builder()
                    .build();
        }

        adLoader.loadAd(native_ad_request);

    }

    /**
     * First binds each asset view to the ad view, then fills the text, icon, price, store, rating
     * and advertiser, hiding the assets the ad lacks. setNativeAd is called last, after all the
     * asset views are assigned.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // Kept in the field so that onPause and onDestroy can destroy this ad.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override

            public void onVideoEnd() {

                super.onVideoEnd();

            }

        });

        View mediaView = adView.findViewById(R.id.ad_media);

        View adAppIcon = adView.findViewById(R.id.ad_app_icon);

        View adHeadLine = adView.findViewById(R.id.ad_headline);

        View adBody = adView.findViewById(R.id.ad_body);

        View adStar_Rating = adView.findViewById(R.id.ad_stars);

        View adPrice = adView.findViewById(R.id.ad_price);

        View adStore = adView.findViewById(R.id.ad_store);

        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);

        View adCallToActions = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adAppIcon);

        adView.setHeadlineView(adHeadLine);

        adView.setBodyView(adBody);

        adView.setStarRatingView(adStar_Rating);

        adView.setPriceView(adPrice);

        adView.setStoreView(adStore);

        adView.setAdvertiserView(adAdvertiser);

        adView.setCallToActionView(adCallToActions);

        // The ad_media view in native_ad_unified has to be a MediaView, or this cast throws
        // ClassCastException.
        adView.setMediaView((MediaView) mediaView);

        ((TextView) adHeadLine).setText(nativeAd.getHeadline());

        ((TextView) adBody).setText(nativeAd.getBody());

        ((Button) adCallToActions).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {

            adAppIcon.setVisibility(View.GONE);

        } else {

            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());

            adAppIcon.setVisibility(View.VISIBLE);

        }

        if (nativeAd.getPrice() == null) {

            adPrice.setVisibility(View.INVISIBLE);

        } else {

            adPrice.setVisibility(View.VISIBLE);

            ((TextView) adPrice).setText(nativeAd.getPrice());

        }

        if (nativeAd.getStore() == null) {

            adStore.setVisibility(View.INVISIBLE);

        } else {

            adStore.setVisibility(View.VISIBLE);

            ((TextView) adStore).setText(nativeAd.getStore());

        }

        if (nativeAd.getStarRating() == null) {

            adStar_Rating.setVisibility(View.INVISIBLE);

        } else {

            ((RatingBar) adStar_Rating).setRating(nativeAd.getStarRating().floatValue());

            adStar_Rating.setVisibility(View.VISIBLE);

        }

        if (nativeAd.getAdvertiser() == null) {

            adAdvertiser.setVisibility(View.INVISIBLE);

        } else {

            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());

            adAdvertiser.setVisibility(View.VISIBLE);

        }

        // These five lines override the choices made by the null checks above. A null star rating
        // hidden earlier ends up visible here, and a price shown earlier ends up GONE. In the end
        // body, rating and advertiser are always visible, and store and price are always gone.
        adBody.setVisibility(View.VISIBLE);

        adStar_Rating.setVisibility(View.VISIBLE);

        adAdvertiser.setVisibility(View.VISIBLE);

        adStore.setVisibility(View.GONE);

        adPrice.setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);

    }

    /**
     * Targets 10:30:00.000 local time today, or tomorrow if that time has passed. The delay until
     * then is added to elapsedRealtime, and the alarm repeats every INTERVAL_DAY. At 09:00 the
     * delay is 1.5 h, or 5,400,000 ms. At 11:00 the target moves to tomorrow and the delay is 23.5
     * h.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //check if alarm is already passed
        if (Calendar.getInstance().after(calendar)) {
            //move to the next day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(MainActivity.this, MorningReceiver.class);
        // Request code 1234 differs from the evening task's 5678, so the two alarms have distinct
        // PendingIntents and do not replace each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long timeNow = SystemClock.elapsedRealtime();
        // ELAPSED_REALTIME does not wake the device, so if it is asleep the broadcast is delivered
        // when it next wakes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, timeNow + calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Log.e("Morning Alarm:", "Morning alarm start...");
    }

    @SuppressLint("NewApi")

    public void EveningTask() {
        //Repeating every day at 8:30 PM
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);//8PM
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //check if alarm is already passed
        if (Calendar.getInstance().after(calendar)) {
            //move to the next day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(MainActivity.this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 5678, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long timeNow = SystemClock.elapsedRealtime();
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, timeNow + calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Log.e("Evening Alarm:", "Evening alarm start...");
    }

    /**
     * Sets the enabled state of FireBaseBootReceiver in the package manager. DONT_KILL_APP applies
     * the change without stopping the running app.
     */
    private void setBootReceiverEnabled(int componentEnabledState) {
        ComponentName componentName = new ComponentName(this, FireBaseBootReceiver.class);
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(componentName,
                componentEnabledState,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Releases the native ad held in unified_native_ad when one was loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unified_native_ad != null) {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }

    }

    /**
     * Releases the current native ad each time the screen leaves the foreground. The next onResume
     * runs AdMobConsent again, which may load a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Does not call super, so back never closes the screen directly; leaving happens only through
     * the Yes action. No leaves everything unchanged.
     */
    @Override
    public void onBackPressed() {

        AlertView alertView = new AlertView("Exit", "Do you want to exit?", AlertStyle.BOTTOM_SHEET);

        alertView.addAction(new AlertAction("Yes", AlertActionStyle.DEFAULT, action -> {

            // Stores false and stops the service before any exit screen appears, so the next
            // launch starts in the not-receiving state.
            mSharedPreferences.edit().putBoolean(Settings.Key.BEHAVIOR_RECEIVE.name(), false).apply();
            TransferService.startStopService(MainActivity.this, false);
            final boolean b_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);

            if (!b_remove_ads) {

                boolean user_location = FastSave.getInstance().getBoolean("EEA_USER", false);
                boolean get_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                boolean non_personal_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

                boolean b_network = HeavenlyClass.isOnline(MainActivity.this);

                // The exit screen from MyExitView, which receives the stored ad flags and the
                // native ad id, is used only when ads are not removed and the device is online.
                // Every other case gets HeavenlyClass's exit dialog.
                if (b_network) {
                    MyExitView.OpenExitScreen(b_remove_ads, user_location, get_consent, non_personal_ads, HeavenlyHelper.ad_mob_native_ad_id);
                }else {

                    HeavenlyClass.ExitDialog(MainActivity.this,MainActivity.this);
                }

            }else {
                HeavenlyClass.ExitDialog(MainActivity.this,MainActivity.this);
            }

        }));

        alertView.addAction(new AlertAction("No", AlertActionStyle.NEGATIVE, action -> {

        }));

        alertView.show(MainActivity.this);
        
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread. doInBackground runs contactBackup
     * on a worker thread. onPostExecute dismisses the dialog and starts ShareActivity for result
     * 101, which onActivityResult handles.
     */
    private class CreateContactVCFFile extends AsyncTask<Void, Void, Void> {
        /**
         * Created when the task is constructed, with the activity as its context, and shown only
         * in onPreExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);

        @Override
        protected Void doInBackground(Void... voids) {
            contactBackup();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // ACTION_SEND_MULTIPLE carries EXTRA_STREAM as an ArrayList, so the single exported
            // file goes in a one-element list.
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // vfile is the full path assigned by contactBackup in doInBackground, which finishes
            // before onPostExecute runs.
            uris.add(Uri.fromFile(new File(vfile)));
            Intent shareIntent = new Intent(MainActivity.this, ShareActivity.class);
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivityForResult(shareIntent, 101);

            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Getting contacts");
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


}
