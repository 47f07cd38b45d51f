/*
 * Edits the device name and the transfer directory. onCreate fills two fields from Settings.
 * onPause writes both back into the default SharedPreferences under each Settings.Key's name, so
 * every way of leaving the screen saves them.
 */
package com.solsavo.pack.wifitransfer.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.sharedata.util.Settings;

/**
 * Device name and transfer directory, edited in place; they are stored under Settings' keys when
 * the screen is left, so MainActivity shows them on its resume.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read in onPause, which always follows it.
     */
    EditText edit_device_name, edit_transfer_directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Settings settings = new Settings(this);
        edit_device_name = findViewById(R.id.edit_device_name);
        edit_transfer_directory = findViewById(R.id.edit_transfer_directory);
        edit_device_name.setText(settings.getString(Settings.Key.DEVICE_NAME));
        edit_transfer_directory.setText(settings.getString(Settings.Key.TRANSFER_DIRECTORY));
    }

    @Override
    protected void onPause() {
        // onPause runs on the up arrow, on back and on a switch to another app alike, so no
        // separate save step is needed.
        super.onPause();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        save(editor, Settings.Key.DEVICE_NAME, edit_device_name);
        save(editor, Settings.Key.TRANSFER_DIRECTORY, edit_transfer_directory);
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // screen's resume already reads the new values.
        editor.apply();
    }

    /** An emptied field goes back to the default. */
    private void save(SharedPreferences.Editor editor, Settings.Key key, EditText field) {
        String value = field.getText().toString();
        // The key is removed instead of storing an empty string; clearing the name field leaves no
        // DEVICE_NAME entry at all.
        if (value.isEmpty()) {
            editor.remove(key.name());
        } else {
            editor.putString(key.name(), value);
        }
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
