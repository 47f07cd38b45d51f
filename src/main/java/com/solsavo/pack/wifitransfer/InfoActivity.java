/*
 * Shows the installed version in the info layout: onCreate reads versionName from the package
 * manager and formats it into txt_version. The toolbar's up arrow finishes the activity.
 */
package com.solsavo.pack.wifitransfer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's name and version; the toolbar's up arrow returns.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On a failed lookup this stays an empty string, so the text still shows, with a blank
        // version.
        String version;
        try {
            // Flags 0 ask for no extra package data; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the app's own package.
            version = "";
        }
        ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.info_version, version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
