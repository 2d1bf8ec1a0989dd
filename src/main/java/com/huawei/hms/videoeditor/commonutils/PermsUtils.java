/*
 * Checks a set of permissions and routes a permission-request result to callback objects.
 * isPermissions passes only when every listed permission is granted. onRequestPermissionsResult
 * sorts the result arrays into granted and denied lists and hands them to each receiver that
 * implements PermissionCallbacks.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermsUtils {

    /**
     * Because this extends ActivityCompat's result callback, an implementer must also provide
     * onRequestPermissionsResult.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onHereToPermissionsDenied(int requestCode, List<String> perms);

        void onHereToPermissionsGranted(int requestCode, List<String> perms);
    }

    /**
     * An empty permissions list returns true, and a null context throws IllegalArgumentException
     * rather than returning false.
     */
    public static boolean isPermissions(Context context, String... permissions) {
        if (context != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        throw new IllegalArgumentException("Can't check permissions for null context");
    }

    /**
     * Splits results by grant state and notifies each PermissionCallbacks in receivers, granted
     * list first; other objects are ignored. grantResults must be at least as long as
     * permissions. The same list instances go to every callback.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // Example: with CAMERA granted and RECORD_AUDIO denied, each callback receiver gets one
        // granted call and then one denied call. When everything is granted, the denied call is
        // skipped.
        for (Object receiver : receivers) {
            if (!granted.isEmpty() && (receiver instanceof PermissionCallbacks)) {
                ((PermissionCallbacks) receiver).onHereToPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty() && (receiver instanceof PermissionCallbacks)) {
                ((PermissionCallbacks) receiver).onHereToPermissionsDenied(requestCode, denied);
            }
        }
    }
}
