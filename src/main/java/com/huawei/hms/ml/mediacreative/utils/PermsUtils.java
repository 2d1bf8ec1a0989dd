/*
 * Checks whether the app holds a set of runtime permissions. It also splits a permission-request
 * result into granted and denied lists and reports them to each receiver that implements
 * PermissionCallbacks.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermsUtils {

    /**
     * Returns true only when every given permission is granted, stopping at the first that is not;
     * with no permissions it returns true, and a null context throws.
     */
    public static boolean isPermissions(Context context, String... perms) {
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are read as parallel arrays by index; for example, [CAMERA,
        // RECORD_AUDIO] with [GRANTED, DENIED] yields granted [CAMERA] and denied [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Report granted permissions
        for (Object object : receivers) {
            if (!granted.isEmpty()) {
                // Each receiver gets its granted call before its denied call; an empty list is not
                // reported, and receivers not implementing PermissionCallbacks are skipped.
                if (object instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) object).onHereToPermissionsGranted(requestCode, granted);
                }
            }
            // Report denied permissions
            if (!denied.isEmpty()) {
                if (object instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) object).onHereToPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * Extending OnRequestPermissionsResultCallback means implementers must also provide
     * onRequestPermissionsResult.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        /**
         * Callback when some permissions are granted.
         */
        void onHereToPermissionsGranted(int requestCode, List<String> perms);

        /**
         * Callback when some permissions failed to be granted.
         */
        void onHereToPermissionsDenied(int requestCode, List<String> perms);

    }
}
