/*
 * Static pass-throughs to the support library's ContextCompat and ActivityCompat runtime
 * permission calls. The private constructor keeps the class from being instantiated.
 */
package com.huawei.videoeditor.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission calls, on the support library's compat helpers.
 */
public final class PermissionAdapter {
    private PermissionAdapter() {
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // Any result other than PERMISSION_GRANTED, such as denied, gives false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The outcome arrives later in the activity's onRequestPermissionsResult, tagged with
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
