package com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.request.PermissionBuilder;

import java.util.List;

/**
 * The entry class of the permission management framework
 *
 */
public class EasyPermission {
    private static final String TAG = "EasyPermission_";

    /**
     * The init method
     *
     * @param activity THe paramater of activity
     * @return builder PermissionBuilder
     */
    public static PermissionBuilder init(FragmentActivity activity) {
        SmartLog.i(TAG, "init");
        return new PermissionBuilder(activity);
    }

    /**
     * The init method
     *
     * @param fragment The paramater of init method
     * @return builder PermissionBuilder
     */
    public static PermissionBuilder init(Fragment fragment) {
        SmartLog.i(TAG, "init");
        return new PermissionBuilder(fragment);
    }

    /**
     * Check whether the permission has been authorized
     *
     * @param context  The param of context
     * @param permission  The param of permission
     * @return isGranted true if the permission has been authorized; return false otherwise
     */
    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Check whether the permissions have been authorized
     *
     * @param context  The param of context
     * @param permissions  The param of permissions
     * @return isGranted isGranted
     */
    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
