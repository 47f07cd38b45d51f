/*
 * Hosts a five-tab pager of file-category fragments for choosing what to send, collecting the
 * chosen content URIs in the public static uris list. Tapping the send bar hands that list to
 * ShareActivity as ACTION_SEND_MULTIPLE under request code 101; an OK result closes this screen
 * and opens TransferActivity. Pressing back clears the list and leaves, first showing an
 * interstitial when the REMOVE_ADS flag is unset and an ad has loaded, in which case closing the
 * ad finishes the screen. onResume runs the consent check that decides whether that interstitial
 * is loaded at all.
 */
package com.solsavo.pack.wifitransfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.solsavo.pack.wifitransfer.fragment.AppsFragment;
import com.solsavo.pack.wifitransfer.fragment.AudioFragment;
import com.solsavo.pack.wifitransfer.fragment.FileFragment;
import com.solsavo.pack.wifitransfer.fragment.ImageFragment;
import com.solsavo.pack.wifitransfer.fragment.VideoFragment;

import java.util.ArrayList;

public class FilePickerActivity extends AppCompatActivity {

    /**
     * PAGE_TITLES, PAGE_IMAGE, PAGE_SELECTED_IMAGE and PAGES are parallel arrays indexed by tab
     * position, with 0 for files and 4 for music; a new tab needs an entry in all four, or
     * setTabIcons and getPageTitle index past the end.
     */
    private final String[] PAGE_TITLES = new String[]{
            "Files", "Apps", "Photos", "Videos", "Music"
    };

    private final int[] PAGE_IMAGE = new int[]{
            R.drawable.ic_file, R.drawable.ic_app,
            R.drawable.ic_image, R.drawable.ic_video,
            R.drawable.ic_music
    };

    private final int[] PAGE_SELECTED_IMAGE = new int[]{
            R.drawable.ic_file_h, R.drawable.ic_app_h,
            R.drawable.ic_image_h, R.drawable.ic_video_h,
            R.drawable.ic_music_h
    };

    /**
     * Created along with the activity; getItem hands these instances to the pager, and
     * instantiateItem overwrites each slot with the fragment the pager really attaches.
     */
    private final Fragment[] PAGES = new Fragment[]{
            new FileFragment(),
            new AppsFragment(),
            new ImageFragment(),
            new VideoFragment(),
            new AudioFragment()
    };
    /**
     * Static fields hold these views and the selection list beyond a single activity instance;
     * uris is only emptied by a back press here.
     */
    public static TextView bt_selected;
    public static RelativeLayout bt_send;
    public static ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Read in onBackPressed right after FileFragment.onBackPressed: while false, back on the files
     * tab does not leave the screen.
     */
    public static boolean IsBackEnable = false;
    private ViewPager mViewPager;
    TabLayout tabLayout;
    /**
     * Follows the pager through onPageSelected and starts at 0, the files tab the pager opens on.
     */
    int mCurrentPosition = 0;
    AdRequest interstitial_adRequest;
    /**
     * Stays null until LoadAd runs; ShowInterstitialAd treats null as having no ad.
     */
    InterstitialAd admob_interstitial;
    Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is swallowed, so a missing view leaves the screen partly
        // built instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_file_picker);
            setSupportActionBar(findViewById(R.id.toolbar));
            final ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Select Files");
            mViewPager = findViewById(R.id.viewpager);
            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabLayout = findViewById(R.id.tab_layout);
            // setupWithViewPager builds one tab per adapter page, titled by getPageTitle, so icons
            // can only be set after this call.
            tabLayout.setupWithViewPager(mViewPager);

            setTabIcons();
            bt_selected = findViewById(R.id.bt_selected);
            bt_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            bt_send = findViewById(R.id.bt_send);
            bt_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(FilePickerActivity.this, ShareActivity.class);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // The shared selection list travels as EXTRA_STREAM; request code 101 is the
                    // one onActivityResult checks.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivityForResult(intent, 101);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Tab 0 starts highlighted because the pager opens on page 0; afterwards the listener swaps
     * icons, so moving from Files to Photos sets tab 0 to ic_file and tab 2 to ic_image_h.
     */
    public void setTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabLayout.getTabAt(i).setIcon(PAGE_SELECTED_IMAGE[i]);
            } else {
                tabLayout.getTabAt(i).setIcon(PAGE_IMAGE[i]);
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                tab.setIcon(PAGE_SELECTED_IMAGE[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                tab.setIcon(PAGE_IMAGE[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the send request moves on; finishing this activity means back from
        // TransferActivity does not return to the picker.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(FilePickerActivity.this, TransferActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // On the files tab the fragment handles back first, and the screen is left only when
            // IsBackEnable is then true; every other tab leaves at once.
            if (mCurrentPosition == 0) {
                FileFragment fragment = ((FileFragment) PAGES[mCurrentPosition]);
                fragment.onBackPressed();
                if (IsBackEnable) {
                    // removeAll with the list itself empties it, discarding every selection before
                    // leaving.
                    uris.removeAll(uris);
                    // The flag defaults to false, so unless REMOVE_ADS was saved as true an
                    // interstitial is attempted.
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowInterstitialAd();
                    } else {
                        BackScreen();
                    }
                }
            } else {
                uris.removeAll(uris);
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }

            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same back logic, including clearing selections
            // and the ad.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Reassigned on every resume and passed to DoConsentProcess as the activity argument.
            activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * An ad is loaded only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; for EEA users ADS_CONSENT_SET must also be true, and
     * if it is not, the consent process runs instead of loading.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (HeavenlyClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //EEA Users Flow
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        }
                    } else {
                        HeavenlyClass.DoConsentProcess(this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    }
                }
            }
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra is built every time but attached to the request only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }
            // A fresh InterstitialAd is created on each call, so every resume that passes the
            // consent check replaces the previous one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(HeavenlyHelper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                // Leaving is deferred until the ad is dismissed, so closing the ad is what
                // finishes the screen.
                @Override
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
     * Falls back to leaving immediately when no ad was created or it has not finished loading, so
     * back never waits for the network.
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
        // Zero for both animations makes the finish happen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * getItem returns the preallocated fragment instances; instantiateItem puts back into PAGES
     * the fragment the pager really shows, which after a recreation is the one restored by the
     * fragment manager, so each position maps to the visible object in PAGES.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PAGES[position] = (Fragment) super.instantiateItem(container, position);
            return PAGES[position];
        }

        @Override
        public Fragment getItem(final int position) {
            return PAGES[position];
        }

        @Override
        public int getCount() {
            // The page count comes from PAGES, so tabs and pages always match that array's length.
            return PAGES.length;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return PAGE_TITLES[position];
        }
    }
}
