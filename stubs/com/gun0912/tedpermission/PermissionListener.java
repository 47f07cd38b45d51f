// Replacement for TedPermission (not served): written from the app's calls.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
