/*
 * Shows a terms screen until the user agrees, tracked by a stored "IsFirst" flag that defaults to
 * true. Pressing agree sets the flag to false and opens SplashActivity_with_NativeAd_New. On later
 * launches the check in onCreate sends the user there at once and finishes this screen.
 */
package com.solsavo.pack.wifitransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;

public class UserConfirmationActivity extends AppCompatActivity {

    TextView txt_condition;
    Button bt_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_confirmation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Terms and Condition");

        // Only a false flag, written by the agree button below, skips the terms; a key never saved
        // reads as true.
        if (!FastSave.getInstance().getBoolean("IsFirst", true)) {

            Intent I = new Intent(UserConfirmationActivity.this, SplashActivity_with_NativeAd_New.class);
            startActivity(I);
            finish();
        }

        txt_condition = findViewById(R.id.txt_condition);
        bt_agree = findViewById(R.id.bt_agree);

        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before navigating so that the next launch takes the early exit above.
                FastSave.getInstance().saveBoolean("IsFirst", false);
                Intent i = new Intent(UserConfirmationActivity.this, SplashActivity_with_NativeAd_New.class);
                startActivity(i);
                finish();
            }
        });
    }
}
