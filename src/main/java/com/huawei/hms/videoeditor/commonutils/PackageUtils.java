package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

/**
 * Static lookups about installed packages. Most of them return a fallback value (false, null, "",
 * 0, -1 or the caller's default) when the context, package manager or package is unavailable.
 */
@KeepOriginal
public final class PackageUtils {
    private static final String TAG = "PackageUtils";

    public static boolean checkApkExist(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        PackageManager packageManager = AppUtilContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            // Only success matters here, so the returned info is discarded. Flag 8192 also matches
            // packages that are uninstalled but kept their data.
            packageManager.getApplicationInfo(str, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException unused) {
            return false;
        }
    }

    /**
     * Returns null on an empty name, a missing context, an unknown package or any exception. Flag
     * 128 asks for meta-data in the result.
     */
    public static PackageInfo getApkPackageInfo(String str) {
        PackageInfo apkPackageInfo = null;
        SmartLog.i(TAG, "start getApkPackageInfo");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            Context context = AppUtilContext.getContext();
            if (context == null) {
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                apkPackageInfo = packageManager.getPackageInfo(str, 128);
            }
        } catch (PackageManager.NameNotFoundException unused) {
            CommonUtils.logError("getPackageInfo NameNotFoundException: ", str, TAG);
        } catch (Exception e) {
            SmartLog.e(TAG, "getPackageInfo Exception", e);
        }
        return apkPackageInfo;
    }

    /**
     * Reads an int meta-data entry of this app, not of a package named str; str is the meta-data
     * key. Any failure gives the default i.
     */
    public static int getIntPackageMeta(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        Context context = AppUtilContext.getContext();
        if (context == null) {
            return i;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return i;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return i;
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return i;
        }
        // Bundle.getInt also returns i when the key exists with a non-int value.
        return applicationInfo.metaData.getInt(str, i);
    }

    /**
     * Same lookup as getIntPackageMeta, but for a string value. Returns "" when the inputs or the
     * meta-data are missing.
     */
    public static String getPackageMeta(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Context context = AppUtilContext.getContext();
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return "";
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "";
        }
        // Can still return null, because Bundle.getString gives null for an absent key or a
        // non-string value.
        return applicationInfo.metaData.getString(str);
    }

    @KeepOriginal
    public static String getPackageName() {
        Context context = AppUtilContext.getContext();
        return context != null ? context.getPackageName() : "";
    }

    /**
     * Returns -1 when the lookup fails. A null context also lands here, through the caught
     * NullPointerException.
     */
    public static int getUid() {
        try {
            Context context = AppUtilContext.getContext();
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 1).uid;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "getUid exception", e);
            return -1;
        }
    }

    @KeepOriginal
    public static int getVersionCode() {
        return getVersionCode(0);
    }

    @KeepOriginal
    public static String getVersionName() {
        return getVersionName(getPackageName());
    }

    /**
     * Same as getApkPackageInfo(str) != null, so it logs and swallows the same errors.
     */
    public static boolean isApkInstalled(String str) {
        return getApkPackageInfo(str) != null;
    }

    public static boolean isPackageInstalled(String str) {
        PackageInfo packageInfo;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        PackageManager packageManager = AppUtilContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            packageInfo = packageManager.getPackageInfo(str, 16384);
        } catch (PackageManager.NameNotFoundException | RuntimeException unused) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    @KeepOriginal
    public static int getVersionCode(String str) {
        return getVersionCode(str, 0);
    }

    /**
     * Returns "" on an empty name or a failed lookup. versionName itself may be null for a package
     * that declares none.
     */
    public static String getVersionName(String str) {
        String str2;
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        PackageManager packageManager = AppUtilContext.getContext().getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            str2 = packageManager.getPackageInfo(str, 16384).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, TAG, e);
            str2 = "";
        }
        return str2;
    }

    /**
     * Any missing input or failed lookup returns i; only null is rejected before the package
     * manager is asked.
     */
    @KeepOriginal
    public static int getVersionCode(String str, int i) {
        if (str == null) {
            SmartLog.w(TAG, "want to get current version code but no get packageName!");
            return i;
        }
        Context context = AppUtilContext.getContext();
        if (context == null) {
            SmartLog.w(TAG, "want to get current version code but no get application context!");
            return i;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            SmartLog.w(TAG, "want to get current version code but no get package manager!");
            return i;
        }
        try {
            return packageManager.getPackageInfo(str, 16384).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
            CommonUtils.logError("not find version for the package name:", str, "PackageUtils");
        } catch (RuntimeException e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("RuntimeException, e=").append(e.getMessage()).toString());
        }
        return i;
    }

    @KeepOriginal
    public static int getVersionCode(int i) {
        return getVersionCode(getPackageName(), i);
    }

    private PackageUtils() {
    }

    /**
     * Returns 0 for an empty name or a signature mismatch. An empty str2 skips the check;
     * otherwise the installed package's SHA-256 fingerprint must equal str2.
     */
    public static int getVersionCode(String str, String str2) {
        String str3;
        if (StringUtil.isEmpty(str)) {
            SmartLog.w(TAG, "getVersionCode, packageName is empty!");
            return 0;
        }
        if (StringUtil.isNotEmpty(str2)) {
            // The fingerprint is only computed when there is an expected value to compare against.
            str3 = ApkSignUtils.getSHA256FingerPrintByPackageName(AppUtilContext.getContext(), str);
        } else {
            str3 = "";
        }
        if (StringUtil.isEmpty(str2) || StringUtil.isEqual(str2, str3)) {
            return getVersionCode(str);
        }
        SmartLog.w(TAG, "getVersionCode, different signatures!");
        return 0;
    }
}
