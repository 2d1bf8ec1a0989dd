package com.huawei.videoeditor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.videoeditor.app.PermissionRequestActivity;
import com.huawei.videoeditor.permission.PermissionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for performing permission checks.
 */
public class PermissionManager {
    /**
     * Intent action used to show the permission request page to the user.
     */
    public static final String ACTION_HW_REQUEST_PERMISSIONS =
            "huawei.intent.action.REQUEST_PERMISSIONS";
    public static final String KEY_HW_PERMISSION_PKG = "KEY_HW_PERMISSION_PKG";
    public static final String KEY_HW_PERMISSION_ARRAY = "KEY_HW_PERMISSION_ARRAY";
    public static final String HW_SYSTEM_MANAGER_PACKAGE_NAME = "com.huawei.systemmanager";
    public static final int REQUEST_STORAGE = 1000;
    private static final String TAG = "PermissionManager";
    /**
     * Handed out only through clone, so callers cannot alter this shared array.
     */
    private static final String[] PERMISSIONS_STORAGE =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
    private static PermissionManager sInstance = null;

    private PermissionManager() {
    }

    /**
     * Helper method, check if given permissions have been granted in current context.
     */
    public static boolean checkHasPermissions(Activity activity, String[] permissions) {
        // Also returns true for an empty permissions array.
        List<String> requestPermissionList = getRequestPermissionList(activity, permissions);
        return requestPermissionList.isEmpty();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Returns a copy of the storage permission array.
     */
    public static String[] getPermissionsStorage() {
        return PERMISSIONS_STORAGE.clone();
    }

    /**
     * Returns a permission list which the arguments given by param is included and not granted.
     */
    public static List<String> getRequestPermissionList(Activity activity, String[] permissions) {
        List<String> requestPermissionList = new ArrayList<>();
        // Input order is kept. A null array throws NullPointerException.
        for (String permission : permissions) {
            if (!PermissionAdapter.hasPermission(activity, permission)) {
                requestPermissionList.add(permission);
            }
        }
        return requestPermissionList;
    }

    /**
     * Check all results of permission result are granted by user.
     */
    public static boolean isAllGranted(int[] grantResults) {
        // An empty array returns true. The loop stops at the first result that is not granted.
        boolean isGranted = true;
        for (int grantResult : grantResults) {
            isGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                return isGranted;
            }
        }
        return isGranted;
    }

    /**
     * Helper method for requesting permissions.
     */
    public static boolean requestPermissionsIfNeed(Activity activity, String[] permissions,
                                                   int requestCode) {
        // Only permissions not yet held are requested. Returns true when a request was started,
        // and false when everything was already granted.
        List<String> requestPermissionList = getRequestPermissionList(activity, permissions);
        if (!requestPermissionList.isEmpty()) {
            PermissionManager.getInstance().requestPermissions(activity,
                    requestPermissionList.toArray(new String[requestPermissionList.size()]),
                    requestCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * show tips to goto permission settings.
     */
    public static boolean showTipsGotoPermissionSettingsIfNeed(Activity activity,
                                                               String[] permissions,
                                                               int requestCode) {
        List<String> rejectPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Picks permissions that are denied with no rationale to show. The platform also
            // reports no rationale for a permission never requested yet, so that case lands here
            // too.
            if (!PermissionAdapter.hasPermission(activity, permission)
                    && !PermissionAdapter.shouldShowRequestPermissionRationale(activity, permission)) {
                rejectPermissionList.add(permission);
            }
        }
        // When nothing is picked, returns false without starting any page.
        return !rejectPermissionList.isEmpty() &&
                showTipsToRequestPermission(activity, PermissionManager.ACTION_HW_REQUEST_PERMISSIONS,
                        rejectPermissionList.toArray(new String[rejectPermissionList.size()]), requestCode);
    }

    /**
     * Show a page to let user grant permissions needed.
     *
     * @param activity    The activity starting the request page.
     * @param action      Intent.Action of the message.
     * @param permissions Permissions to be requested.
     * @param requestCode Request code for results.
     * @return True if it can be handled.
     */
    public static boolean showTipsToRequestPermission(
            Activity activity, String action, String[] permissions, int requestCode) {
        if (activity == null || action == null || permissions == null) {
            return false;
        }

        Intent intent = new Intent(action);
        intent.putExtra(KEY_HW_PERMISSION_ARRAY, permissions);
        intent.putExtra(KEY_HW_PERMISSION_PKG, activity.getPackageName());
        // The explicit class fixes the target, so the action does not pick which activity opens.
        intent.setClass(activity, PermissionRequestActivity.class);
        try {
            // Any launch failure is logged and reported as false.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "showTipsToRequestPermission Exception");
            return false;
        }
    }

    /**
     * Request permission from the user
     *
     * @param activity    The activity request this permission.
     * @param permissions Permissions to be requested.
     * @param requestCode Request code for results.
     */
    public synchronized void requestPermissions(
            Activity activity, String[] permissions, int requestCode) {
        PermissionAdapter.requestPermissions(activity, permissions, requestCode);
    }

}
