/*
 * Shows the entries of the configured transfer directory in a list and opens a tapped entry in
 * another app. A background task reads and sorts the directory into directoryList, and only
 * afterwards is the list's adapter built from it on the UI thread. Each resume runs an ad check
 * driven by FastSave flags, which either loads a banner and interstitial ad or hides the ad area.
 * Leaving the screen goes through BackScreen, either at once or after the interstitial is closed,
 * so ad state and finishing stay linked.
 */
package com.solsavo.pack.wifitransfer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solsavo.pack.wifitransfer.adapter.ShareListAdapter;
import com.solsavo.pack.wifitransfer.sharedata.util.Settings;
import com.solsavo.pack.wifitransfer.util.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ShowDownloadActivity extends AppCompatActivity {

    /**
     * Set to this activity on every resume and passed to the consent process along with the
     * context.
     */
    public Activity activity;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    private Settings mSettings;
    /**
     * Swapped for a new list by the background load, then read on the UI thread by the adapter and
     * the click handler, so a tap's position indexes the list the adapter was built from.
     */
    private List<File> directoryList = new ArrayList<>();
    private RecyclerView recycler_view_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any failure during setup is swallowed, so a missing view leaves the screen partly built
        // rather than crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_show_download);

            // Reset the VM policy so file:// URIs can be handed to other apps
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);

            mSettings = new Settings(this);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Share Directory");

            recycler_view_share = findViewById(R.id.recycler_view_share);
            recycler_view_share.setHasFixedSize(true);
            recycler_view_share.setLayoutManager(new LinearLayoutManager(this));
            recycler_view_share.addOnItemTouchListener(new RecyclerItemClickListener(ShowDownloadActivity.this,
                    recycler_view_share, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    try {
                        // The position comes from the RecyclerView row and matches directoryList
                        // because the adapter shows that same list.
                        File file = directoryList.get(position);
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();

                        String path = file.getAbsolutePath();
                        // The extension runs from the last dot of the full path, so
                        // "/x/Contacts.VCF" gives ".VCF", which still matches below; a path with
                        // no dot gives an empty string.
                        int dotIndex = path.lastIndexOf('.');
                        String extension = dotIndex < 0 ? "" : path.substring(dotIndex, path.length());
                        if (extension.equalsIgnoreCase(".vcf")) {
                            openBackup(file);
                        } else {
                            Intent newIntent = new Intent(Intent.ACTION_VIEW);
                            // The MIME type is looked up from the bare name's extension, e.g.
                            // "photo.jpg" gives "jpg" and then "image/jpeg"; an unknown extension
                            // gives null, which falls back to the wildcard type.
                            String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));

                            if (mimeType == null)
                                mimeType = "*/*";

                            newIntent.setDataAndType(Uri.fromFile(file), mimeType);
                            // If no app handles the intent, startActivity throws and the catch
                            // below shows the toast.
                            startActivity(newIntent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(ShowDownloadActivity.this, "No app can open this file", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // Directory reading runs off the main thread; the list stays empty until the task's
            // post-execute step sets the adapter.
            new LoadShareDirectory().execute();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh list rather than clearing the old one, so an adapter already holding the old
     * list is not changed under it.
     */
    private void getDirectoryList() {

        directoryList = new ArrayList<>();

        String url = mSettings.getString(Settings.Key.TRANSFER_DIRECTORY).toString();

        // listFiles returns null when the path is not a readable directory, which leaves
        // directoryList empty.
        File[] listFile = new File(url).listFiles();
        if (listFile != null) {

            // Folders sort before files, and within each group names compare case-insensitively,
            // e.g. "b.txt", "Docs", "a.txt" become "Docs", "a.txt", "b.txt".
            Arrays.sort(listFile, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {

                    if (f1.isDirectory() == f2.isDirectory()) {
                        // If both are folders or files, return the comparator.
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    } else if (f1.isDirectory()) {
                        // If the f1 is a folder,
                        // it should be in front of the f2
                        return -1;
                    } else {
                        // If the f1 is a file,
                        // it should be behind the f2
                        return 1;
                    }
                }
            });

            for (File l : listFile) {

                // Names starting with a dot are treated as hidden and left out of the list.
                if (!l.getName().startsWith(".")) {

                    directoryList.add(l);
                }
            }
        }
    }

    /**
     * Loads the directory on a worker thread and hands the result to the list on the UI thread.
     */
    private class LoadShareDirectory extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on the worker thread and only fills directoryList; no views are touched here.
            getDirectoryList();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Runs on the UI thread after the load, so the adapter is created only from the finished
         * list.
         */
        protected void onPostExecute(Void result) {

            ShareListAdapter mAdapter = new ShareListAdapter(ShowDownloadActivity.this,
                    directoryList);

            recycler_view_share.setAdapter(mAdapter);

            super.onPostExecute(result);
        }
    }

    /**
     * Opens a vCard file and, when the platform contacts app offers an import activity for it,
     * sends the intent straight to that app.
     */
    private void openBackup(File file) {
        try {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension("vcf");
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setDataAndType(Uri.fromFile(file), mimeType);
            try {
                if (getPackageManager() != null) {
                    // Lists every activity that can view this data and type; the first contacts
                    // activity whose name contains ImportVCardActivity pins the intent to that
                    // package.
                    List<ResolveInfo> activities = getPackageManager().queryIntentActivities(newIntent, 0);
                    if (activities != null) {
                        for (ResolveInfo info : activities) {
                            ActivityInfo activityInfo = info.activityInfo;
                            if (activityInfo != null) {
                                String packageName = activityInfo.packageName;
                                String activityName = activityInfo.name;
                                if (packageName != null && packageName.equals("com.android.contacts")) {
                                    if (activityName != null && activityName.contains("ImportVCardActivity")) {
                                        // Setting the package keeps the intent from going to other
                                        // vCard handlers; without a match the system picks the
                                        // handler as usual.
                                        newIntent.setPackage(packageName);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception ex) {
            }
            // With no handler at all startActivity throws, which the outer catch reports.
            startActivity(newIntent);
        } catch (Exception ex) {
            Toast.makeText(ShowDownloadActivity.this, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The field is refreshed on each resume so the consent process gets this activity.
            activity = this;

            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true. EEA users also need ADS_CONSENT_SET; until then the
     * consent process runs, and the ad area is neither filled nor hidden on that pass.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (HeavenlyClass.isOnline(ShowDownloadActivity.this)) {
                //online

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //EEA USER

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        //consent process is done, now check if we have freedom to show ads

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            //true for google play store user
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        //do the consent process

                        HeavenlyClass.DoConsentProcess(this, activity);
                    }

                } else {
                    //OTHER THAN EEA USER

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        //true for google play store user
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }

            } else {
                //offline

                Hide_Ad_Layout();
            }

        } else {
            //user removed the ads so hide it now

            Hide_Ad_Layout();
        }
    }

    /**
     * Collapses the ad container with GONE so it takes no layout space.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the banner and interstitial requests and attaches a new adaptive banner; any error is
     * only printed, leaving the ad area as it was.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads; it is only attached
            // when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();

                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Each LoadAd replaces the banner of an earlier resume, so the layout holds one.
            AdView mAdMobAdView = new AdView(this);
            mAdMobAdView.setAdSize(getAdSize());
            mAdMobAdView.setAdUnitId(HeavenlyHelper.admob_banner_ad_unit);
            mAdMobAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            // Clearing the container first keeps the layout holding a single banner.
            rel_ad_layout.addView(mAdMobAdView, adParams);


            // A new interstitial replaces any earlier one on each load, so back presses use the
            // most recent one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(HeavenlyHelper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the interstitial finishes the screen, so a back press that showed the ad
                // still leaves once the ad is dismissed.
                public void onAdClosed() {
                    super.onAdClosed();

                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner width is the screen width in density-independent pixels, e.g. 1080 px at density
     * 2.75 gives 392 dp, and the SDK picks an anchored adaptive height for the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {

        // The screen finishes in BackScreen, at once or when the interstitial is closed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes at once when no interstitial was created, as on paths that hid the ads, or when it
     * has not loaded yet; otherwise finishing waits for the ad's close callback.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {

                BackScreen();
            }
        } else {

            BackScreen();
        }
    }

    private void BackScreen() {

        finish();
        // Zero animation resources turn off the exit transition when the screen closes.
        overridePendingTransition(0, 0);
    }
}
