/*
 * Reads the version code and version name of the app's own package from PackageManager. Lookup
 * failures are logged, and a fallback value is returned instead.
 */
package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionUtils {
    public static final String TAG = "VersionUtils";

    /**
     *
     * @param context 上下文
     * @return the version code of the application
     */
    public static int packageCode(Context context) {
        PackageManager pm = context.getPackageManager();

        // 0 is returned when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get versionCode failed.");
        } catch (Exception e){
            Log.e(TAG, "get versionCode failed. Error is : " + e.getMessage());
        }

        return versionCode;
    }

    /**
     * Returns the versionName string, or null when the lookup fails.
     */
    public static String packageName(Context context) {
        PackageManager pm = context.getPackageManager();

        String versionName = null;
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get versionCode failed.");
        } catch (Exception e){
            Log.e(TAG, "get versionCode failed. Error is : " + e.getMessage());
        }

        return versionName;
    }
}
