// Replacement for TedPermission (not served): written from the app's calls.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** No UI: asks for the permissions in its intent and hands the answer to the waiting listener. */
public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request gives empty arrays: what has no result counts as refused.
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        PermissionListener l = listener;
        listener = null;
        finish();
        if (l == null) {
            return;
        }
        if (denied.isEmpty()) {
            l.onPermissionGranted();
        } else {
            l.onPermissionDenied(denied);
        }
    }
}
