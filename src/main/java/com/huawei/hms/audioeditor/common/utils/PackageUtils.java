/*
 * Answers questions about installed packages and about this app's own manifest metadata through
 * the Android PackageManager obtained from AppContext. When a name is empty or the manager reports
 * a package missing, lookups return a fallback: false, null, an empty string, a caller default, or
 * -1 for getUid. Several methods also check for a null context or manager first. The
 * getVersionCode overloads chain toward getVersionCode(String, int), which does the real lookup.
 * getHmsAppId builds on getPackageMeta, which reads string metadata for the package named by
 * getPackageName.
 */
package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

@KeepOriginal
public final class PackageUtils {

    private static final String HMS_CLIENT_APPID_META_NAME = "com.huawei.hms.client.appid";

    private static final String PREFIX_HMS_CLIENT_APPID_VALUE = "appid=";

    private static final String TAG = "PackageUtils";

    /**
     * Reports true when getApplicationInfo returns without NameNotFoundException. An empty or null
     * name returns false without any lookup.
     */
    public static boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            packageManager.getApplicationInfo(packageName, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Catches every Exception, not only NameNotFoundException, and returns null for each failure,
     * so isApkInstalled can treat null as not installed or unreadable.
     */
    public static PackageInfo getApkPackageInfo(String packageName) {
        PackageManager packageManager;
        SmartLog.i(TAG, "start getApkPackageInfo");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Context context = AppContext.getContext();
            if (context == null || (packageManager = context.getPackageManager()) == null) {
                return null;
            }
            return packageManager.getPackageInfo(packageName, 128);
        } catch (PackageManager.NameNotFoundException unused) {
            SmartLog.e(TAG, "getPackageInfo NameNotFoundException: " + packageName);
            return null;
        } catch (Exception e) {
            SmartLog.e(TAG, "getPackageInfo Exception", e);
            return null;
        }
    }

    /**
     * Strips a leading appid= marker when present; substring(6) skips exactly the length of
     * PREFIX_HMS_CLIENT_APPID_VALUE. Metadata appid=123 therefore yields 123, while a plain 123 is
     * returned unchanged. A missing key arrives as null or empty and produces an empty string.
     */
    public static String getHmsAppId() {
        String packageMeta = getPackageMeta(HMS_CLIENT_APPID_META_NAME);
        if (!TextUtils.isEmpty(packageMeta)) {
            if (packageMeta.startsWith(PREFIX_HMS_CLIENT_APPID_VALUE)) {
                return packageMeta.substring(6);
            }
            return packageMeta;
        }
        return "";
    }

    /**
     * Reads an int from this app's own manifest metadata. Bundle.getInt returns defaultValue when
     * the key is absent or holds a non-int value, so a key declared as a string also yields the
     * default.
     */
    public static int getIntPackageMeta(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return defaultValue;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return defaultValue;
        }
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return defaultValue;
            }
            Bundle bundle = applicationInfo.metaData;
            return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return defaultValue;
        }
    }

    /**
     * Unlike getIntPackageMeta, this can still return null, because Bundle.getString gives null
     * when the key is missing or not a string. getHmsAppId tests the result with
     * TextUtils.isEmpty, which covers that null.
     */
    public static String getPackageMeta(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return "";
            }
            Bundle bundle = applicationInfo.metaData;
            return bundle == null ? "" : bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return "";
        }
    }

    /**
     * Returns an empty string when AppContext has no context, and getVersionName() and
     * getVersionCode(int) pass that value on as the package to look up.
     */
    @KeepOriginal
    public static String getPackageName() {
        Context context = AppContext.getContext();
        return context != null ? context.getPackageName() : "";
    }

    /**
     * Returns this app's uid from its ApplicationInfo, or -1 when the package manager does not
     * find the app's own package name.
     */
    public static int getUid() {
        try {
            Context context = AppContext.getContext();
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 1).uid;
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "getUid exception", e);
            return -1;
        }
    }

    /**
     * Looks up this app's own package with 0 as the fallback.
     */
    @KeepOriginal
    public static int getVersionCode() {
        return getVersionCode(0);
    }

    @KeepOriginal
    public static String getVersionName() {
        return getVersionName(getPackageName());
    }

    public static boolean isApkInstalled(String packageName) {
        return getApkPackageInfo(packageName) != null;
    }

    /**
     * Differs from isApkInstalled in the flag it passes and in catching only NameNotFoundException
     * and RuntimeException, and it logs nothing.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 16384);
        } catch (PackageManager.NameNotFoundException | RuntimeException unused) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    @KeepOriginal
    public static int getVersionCode(String packageName) {
        return getVersionCode(packageName, 0);
    }

    /**
     * Starts from an empty string and overwrites it only on a successful lookup, so an empty name,
     * a null manager and a failed lookup all return an empty string.
     */
    public static String getVersionName(String packageName) {
        String versionName = "";
        if (TextUtils.isEmpty(packageName)) {
            return versionName;
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return versionName;
        }
        try {
            versionName = packageManager.getPackageInfo(packageName, 16384).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, TAG, e);
        }
        return versionName;
    }

    /**
     * Every other getVersionCode overload ends here. A null name, context or manager, a missing
     * package, or any RuntimeException from the lookup returns defaultValue and writes a log line.
     * A real version code equal to defaultValue therefore cannot be told apart from a failure.
     */
    @KeepOriginal
    public static int getVersionCode(String packageName, int defaultValue) {
        if (packageName == null) {
            SmartLog.w(TAG, "want to get current version code but no get packageName!");
            return defaultValue;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            SmartLog.w(TAG, "want to get current version code but no get application context!");
            return defaultValue;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            SmartLog.w(TAG, "want to get current version code but no get package manager!");
            return defaultValue;
        }
        try {
            return packageManager.getPackageInfo(packageName, 16384).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
            SmartLog.e(TAG, "not find version for the package name:" + packageName);
            return defaultValue;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, TextBuilder.create("RuntimeException, e=").append(e.getMessage()).toString());
            return defaultValue;
        }
    }

    /**
     * Without a context, getPackageName returns an empty string rather than null. That value
     * passes the null-name check and then returns the default at the context check.
     */
    @KeepOriginal
    public static int getVersionCode(int defaultValue) {
        return getVersionCode(getPackageName(), defaultValue);
    }

    /**
     * When sha256 is non-empty it must equal the package's SHA-256 from ApkSignUtils, otherwise 0 is
     * returned. An empty sha256 skips the check. 0 also means an empty name or an unknown package,
     * so a mismatch cannot be told apart from those cases.
     */
    public static int getVersionCode(String packageName, String sha256) {
        if (StringUtil.isEmpty(packageName)) {
            SmartLog.w(TAG, "getVersionCode, packageName is empty!");
            return 0;
        }
        String packageSha256 = "";
        // ApkSignUtils is called only when an expected hash is given, so a call without a hash
        // does no signature work.
        if (StringUtil.isNotEmpty(sha256)) {
            packageSha256 = ApkSignUtils.getPackageSha256(AppContext.getContext(), packageName);
        }
        if (!StringUtil.isEmpty(sha256) && !StringUtil.isEqual(sha256, packageSha256)) {
            SmartLog.w(TAG, "getVersionCode, different signatures!");
            return 0;
        }
        return getVersionCode(packageName);
    }

    private PackageUtils() {

    }
}
