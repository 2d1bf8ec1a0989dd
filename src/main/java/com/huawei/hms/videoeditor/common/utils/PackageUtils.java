/*
 * Reads package facts through the PackageManager of the context that AppContext.getContext()
 * supplies: whether a package exists or is installed, its PackageInfo, its version code and name,
 * this app's uid, and values from this app's own manifest meta-data. The own-package helpers
 * resolve their name through getPackageName, so they all read the package that context belongs to.
 * The getVersionCode overloads chain down to getVersionCode(String, int), which does the actual
 * lookup, and the signature overload first compares a SHA-256 fingerprint. No state is kept
 * between calls.
 */
package com.huawei.hms.videoeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.ApkSignUtils;
import com.huawei.hms.videoeditor.sdk.p.StringBuilderFactory;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Static helpers that read package data through AppContext.getContext(). Most return a fallback ("", 0,
 * -1, false or null) instead of throwing when the name, context, package manager or package is
 * missing.
 */
@KeepOriginal
public final class PackageUtils {

    /**
     * Manifest meta-data key read by getHmsAppId; its value may start with the prefix below, which
     * is then stripped.
     */
    public static final String HMS_CLIENT_APPID_META_NAME = "com.huawei.hms.client.appid";

    public static final String PREFIX_HMS_CLIENT_APPID_VALUE = "appid=";

    public static final String TAG = "PackageUtils";

    /**
     * checkApkExist
     *
     * @param packageName packageName
     *
     * @return boolean
     */
    public static boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        Context context = AppContext.getContext();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data
            // directory, so true here is looser than isPackageInstalled, which passes no such
            // flag.
            packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The method for getPackageInfo.
     *
     * @param packageName packageName
     *
     * @return PackageInfo
     */
    public static PackageInfo getApkPackageInfo(String packageName) {
        SmartLog.i(TAG, "start getApkPackageInfo");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Stays null on every failure path, so callers such as isApkInstalled read null as not
        // found.
        PackageInfo packageInfo = null;
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return packageInfo;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA asks the package manager to fill in the meta-data bundles of the
                // returned info.
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogMessageBuilder2.logConcat("getPackageInfo NameNotFoundException: ", packageName, TAG);
        } catch (Exception e) {
            // Any other exception is logged and swallowed as well, so failures reach the caller
            // only as null.
            SmartLog.e(TAG, "getPackageInfo Exception", e);
        }
        return packageInfo;
    }

    /**
     * getHMSAppId
     *
     * @return String
     */
    public static String getHmsAppId() {
        // Example: a meta value of "appid=12345" yields "12345", a value without the prefix comes
        // back unchanged, and a missing, null or empty value gives "".
        String metaValue = getPackageMeta(HMS_CLIENT_APPID_META_NAME);
        if (!TextUtils.isEmpty(metaValue)) {
            if (metaValue.startsWith(PREFIX_HMS_CLIENT_APPID_VALUE)) {
                metaValue = metaValue.substring(PREFIX_HMS_CLIENT_APPID_VALUE.length());
            }
        } else {
            metaValue = "";
        }

        return metaValue;
    }

    /**
     * Same lookup as getPackageMeta but reads an int, and every missing piece (empty name,
     * context, manager, info or bundle) yields defaultValue. A key that is absent, or that is not
     * stored as an int, also gives defaultValue, because Bundle.getInt falls back on a type
     * mismatch.
     */
    public static int getIntPackageMeta(String name, int defaultValue) {
        if (TextUtils.isEmpty(name)) {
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

        ApplicationInfo applicationInfo;
        try {
            // The lookup always targets this app's own package; the name argument is only the
            // meta-data key.
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return defaultValue;
        }
        if (applicationInfo == null) {
            return defaultValue;
        }

        Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return defaultValue;
        }

        return metaData.getInt(name, defaultValue);
    }

    /**
     * getPackageMeta
     *
     * @param name String
     *
     * @return String
     */
    public static String getPackageMeta(String name) {
        if (TextUtils.isEmpty(name)) {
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

        ApplicationInfo applicationInfo;
        try {
            // As in getIntPackageMeta, the package looked up is this app's own and name is only
            // the key.
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return "";
        }
        if (applicationInfo == null) {
            return "";
        }

        Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return "";
        }

        // Early failures return "", but getString gives null when the key is absent or holds a
        // non-string value, so callers must handle both "" and null.
        return metaData.getString(name);
    }

    /**
     * Obtains the package name of the current application.
     *
     * @return Package name of the current application.
     */
    @KeepOriginal
    public static String getPackageName() {
        Context context = AppContext.getContext();
        // Falls back to "" without a context; getVersionName then returns "" at once.
        return context != null ? context.getPackageName() : "";
    }

    /**
     * getUid
     *
     * @return int
     */
    public static int getUid() {
        // -1 marks failure, and a successful lookup replaces it with the application's kernel user
        // ID.
        int uid = -1;
        try {
            Context mContext = AppContext.getContext();
            // Only the uid field of the returned ApplicationInfo is read.
            uid = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).uid;
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.e(TAG, "getUid exception", e);
        }
        return uid;
    }

    @KeepOriginal
    public static int getVersionCode() {
        // Own package with fallback 0, reached through getVersionCode(int).
        return getVersionCode(0);
    }

    /**
     * Obtains the version name of the current application.<br/>
     *
     * @return Version name of the current application.
     */
    @KeepOriginal
    public static String getVersionName() {
        return getVersionName(getPackageName());
    }

    /**
     * isApkInstalled
     *
     * @param packageName packageName
     *
     * @return boolean
     */
    public static boolean isApkInstalled(String packageName) {
        // True exactly when getApkPackageInfo finds the package, so an empty name gives false.
        return getApkPackageInfo(packageName) != null ? true : false;
    }

    /**
     * isPackageInstalled
     *
     * @param pkgname pkgname
     * @return boolean
     */
    public static boolean isPackageInstalled(String pkgname) {
        if (TextUtils.isEmpty(pkgname)) {
            return false;
        }
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }

        PackageInfo info;
        try {
            // Runtime errors from the package manager are treated the same as an unknown name and
            // give false.
            info = packageManager.getPackageInfo(pkgname, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException | RuntimeException ne) {
            return false;
        }

        if (info == null) {
            return false;
        }

        return true;
    }

    /**
     * Obtains the version number of the package.<br/>
     *
     * @param packageName Name of the package whose data you want to obtain
     *
     * @return Version number of the package.
     */
    @KeepOriginal
    public static int getVersionCode(String packageName) {
        // The fallback is 0, so a result of 0 can mean either not found or a real version code of
        // 0.
        return getVersionCode(packageName, 0);
    }

    public static String getVersionName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }

        // Stays "" when the lookup throws, while a package that declares no versionName yields
        // null from info.versionName.
        String versionName = "";
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return "";
        }
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ne) {
            SmartLog.e(TAG, TAG, ne);
        }

        return versionName;
    }

    @KeepOriginal
    public static int getVersionCode(String packageName, int defaultValue) {

        // Only null is rejected here; an empty name goes on to the lookup, and if that throws
        // NameNotFoundException the result is defaultValue.
        if (packageName == null) {
            SmartLog.w(TAG, "want to get current version code but no get packageName!");
            return defaultValue;

        }
        Context applicationContext = AppContext.getContext();
        if (applicationContext == null) {
            SmartLog.w(TAG, "want to get current version code but no get application context!");
            return defaultValue;
        }

        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager == null) {
            SmartLog.w(TAG, "want to get current version code but no get package manager!");
            return defaultValue;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            // versionCode is the legacy int field; on newer platforms it holds the lower 32 bits
            // of the long version code.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            LogMessageBuilder2.logConcat("not find version for the package name:", packageName, TAG);
        } catch (RuntimeException e2) {
            // For runtime failures only the message is logged, and defaultValue is returned below.
            SmartLog.e(TAG, StringBuilderFactory.create("RuntimeException, e=").append(e2.getMessage()).toString());
        }
        return defaultValue;
    }

    /**
     * getVersionCode
     *
     * @param defaultValue int
     * @return int
     */
    @KeepOriginal
    public static int getVersionCode(int defaultValue) {
        return getVersionCode(getPackageName(), defaultValue);
    }

    /**
     * getVersionCode by package name and signature
     *
     * @param packageName String
     * @param signature   String
     * @return int
     */
    public static int getVersionCode(String packageName, String signature) {
        if (StringUtil.isEmpty(packageName)) {
            SmartLog.w(TAG, "getVersionCode, packageName is empty!");
            return 0;
        }
        String curSignature = "";
        if (StringUtil.isNotEmpty(signature)) {
            // The fingerprint is fetched only when a signature is given to compare against.
            curSignature = ApkSignUtils.getSHA256FingerPrintByPackageName(AppContext.getContext(), packageName);
        }
        int version = 0;
        // Example: an empty signature skips the check and returns the installed version code (0 if
        // not found), while a non-empty signature that does not equal the package's fingerprint
        // returns 0 even when the package is installed.
        if (StringUtil.isEmpty(signature) || (StringUtil.isEqual(signature, curSignature))) {
            version = getVersionCode(packageName);
        } else {
            SmartLog.w(TAG, "getVersionCode, different signatures!");
        }
        return version;
    }
}
