/*
 * Builds the two paths that a class loader for a dynamically loaded APK needs: the dex path and
 * the native library folder. Both methods return null with a warning when the context is null, the
 * APK path is empty or the package info is null. Otherwise makeDexPath returns the APK path
 * itself, and makeNativePath asks AbiUtils for an ABI-named folder next to the APK.
 */
package com.huawei.hms.videoeditor.ai.loader.classloaderstrategy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.loader.utils.AbiUtils;

public class ClassLoaderPathManager {
    private static final String TAG = "ClassLoaderPathManager";

    public static String makeDexPath(Context clientContext, String dynamicApkPath, PackageInfo dynamicPackageInfo) {
        if (clientContext == null || TextUtils.isEmpty(dynamicApkPath)
            || dynamicPackageInfo == null) {
            SmartLog.w(TAG, "clientContext or dynamicApkPath or dynamicPackageInfo is null.");
            return null;
        }
        // The dex path is the APK path unchanged, so "/m/x.apk" gives "/m/x.apk".
        StringBuilder buffer = new StringBuilder(dynamicApkPath);
        SmartLog.i(TAG, "final dexPath is:" + buffer.toString());
        return buffer.toString();
    }

    public static String makeNativePath(Context clientContext, String dynamicApkPath,
        PackageInfo dynamicPackageInfo) {
        if (clientContext == null || TextUtils.isEmpty(dynamicApkPath)
            || dynamicPackageInfo == null) {
            SmartLog.w(TAG, "clientContext or dynamicApkPath or dynamicPackageInfo is null.");
            return null;
        }
        // AbiUtils tries the process's 64-bit or 32-bit ABI list in order, e.g. "/m/arm64-v8a" for
        // "/m/x.apk", and returns the first folder that exists, or null.
        return AbiUtils.getApkNativePath(clientContext, dynamicApkPath);
    }

}
