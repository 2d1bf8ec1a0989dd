/*
 * Wraps PackageManager lookups for other packages and for this app's own meta-data, version and
 * uid, fetching the Context from AppUtilContext on each call. Most queries turn empty input, a
 * missing context or manager, or a lookup exception into a fallback value (false, null, "", 0, -1
 * or a caller default) instead of throwing. The version-code overloads all funnel into
 * getVersionCode(String, int). The no-argument forms fill in getPackageName(), and the fingerprint
 * form checks the signature before delegating.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

@KeepOriginal
public final class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * Returns true whenever the lookup succeeds, and false for an empty name before the package
     * manager is asked. Because only this method passes MATCH_UNINSTALLED_PACKAGES, it can report
     * true for a package where isPackageInstalled and isApkInstalled report false.
     */
    public static boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = AppUtilContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            // Only success matters here, so the returned info is discarded. The flag also matches
            // packages that are uninstalled but kept their data.
            packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException unused) {
            return false;
        }
    }

    /**
     * Returns null on an empty name, a missing context, an unknown package or any exception. The
     * result carries meta-data.
     */
    public static PackageInfo getApkPackageInfo(String packageName) {
        PackageInfo apkPackageInfo = null;
        SmartLog.i(TAG, "start getApkPackageInfo");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Context context = AppUtilContext.getContext();
            if (context == null) {
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                apkPackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException unused) {
            CommonUtils.logError("getPackageInfo NameNotFoundException: ", packageName, TAG);
        } catch (Exception e) {
            SmartLog.e(TAG, "getPackageInfo Exception", e);
        }
        return apkPackageInfo;
    }

    /**
     * Reads an int meta-data entry of this app; key is the meta-data key, not a package name. Any
     * failure gives defaultValue.
     */
    public static int getIntPackageMeta(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Context context = AppUtilContext.getContext();
        if (context == null) {
            return defaultValue;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return defaultValue;
        }
        ApplicationInfo applicationInfo;
        try {
            // Meta-data is only filled in when GET_META_DATA is passed; without that flag metaData
            // stays null and every key would yield defaultValue.
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return defaultValue;
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return defaultValue;
        }
        // Bundle.getInt also returns defaultValue when the key exists with a non-int value.
        return applicationInfo.metaData.getInt(key, defaultValue);
    }

    /**
     * String counterpart of getIntPackageMeta with the same guard chain. A failure before the
     * lookup returns "", but an absent key or a non-string value returns null from
     * Bundle.getString, so callers can get either "" or null.
     */
    public static String getPackageMeta(String key) {
        if (TextUtils.isEmpty(key)) {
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
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, "get package meta failed.", e);
            return "";
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "";
        }
        return applicationInfo.metaData.getString(key);
    }

    @KeepOriginal
    public static String getPackageName() {
        Context context = AppUtilContext.getContext();
        return context != null ? context.getPackageName() : "";
    }

    /**
     * Returns the uid from this app's ApplicationInfo, or -1 on failure. A null context raises a
     * NullPointerException inside the try, and the RuntimeException catch turns it into -1.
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
        // Uses 0 as the fallback, so a result of 0 means either a failed lookup or a real version
        // code of 0.
        return getVersionCode(0);
    }

    @KeepOriginal
    public static String getVersionName() {
        // With no context, getPackageName() gives "", which getVersionName treats as empty and
        // answers with "".
        return getVersionName(getPackageName());
    }

    /**
     * Same as getApkPackageInfo(packageName) != null, so it logs and swallows the same errors.
     */
    public static boolean isApkInstalled(String packageName) {
        return getApkPackageInfo(packageName) != null;
    }

    /**
     * Unlike isApkInstalled, a failed lookup here is swallowed without logging.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = AppUtilContext.getContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException | RuntimeException unused) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    @KeepOriginal
    public static int getVersionCode(String packageName) {
        return getVersionCode(packageName, 0);
    }

    public static String getVersionName(String packageName) {
        String versionName;
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        PackageManager packageManager = AppUtilContext.getContext().getPackageManager();
        if (packageManager == null) {
            return "";
        }
        try {
            // A lookup failure logs the exception and yields "" in place of the version name.
            versionName = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            SmartLog.e(TAG, TAG, e);
            versionName = "";
        }
        return versionName;
    }

    /**
     * Any missing input or failed lookup returns defaultValue; only null is rejected before the
     * package manager is asked.
     */
    @KeepOriginal
    public static int getVersionCode(String packageName, int defaultValue) {
        if (packageName == null) {
            SmartLog.w(TAG, "want to get current version code but no get packageName!");
            return defaultValue;
        }
        Context context = AppUtilContext.getContext();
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
            // Returns directly from the try, so defaultValue at the end is reached only through
            // one of the two catch blocks.
            return packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
            CommonUtils.logError("not find version for the package name:", packageName, "PackageUtils");
        } catch (RuntimeException e) {
            SmartLog.e(TAG, CommonUtils.newBuilderWith("RuntimeException, e=").append(e.getMessage()).toString());
        }
        return defaultValue;
    }

    @KeepOriginal
    public static int getVersionCode(int defaultValue) {
        return getVersionCode(getPackageName(), defaultValue);
    }

    private PackageUtils() {
    }

    /**
     * Returns 0 for an empty name or a signature mismatch. An empty expectedFingerprint skips the
     * check; otherwise the installed package's SHA-256 fingerprint must equal it.
     */
    public static int getVersionCode(String packageName, String expectedFingerprint) {
        String fingerprint;
        if (StringUtil.isEmpty(packageName)) {
            SmartLog.w(TAG, "getVersionCode, packageName is empty!");
            return 0;
        }
        // The signature is read only when a check is needed; an empty expectedFingerprint skips
        // that read entirely.
        if (StringUtil.isNotEmpty(expectedFingerprint)) {
            fingerprint = ApkSignUtils.getSHA256FingerPrintByPackageName(AppUtilContext.getContext(), packageName);
        } else {
            fingerprint = "";
        }
        if (StringUtil.isEmpty(expectedFingerprint) || StringUtil.isEqual(expectedFingerprint, fingerprint)) {
            // Delegates to getVersionCode(String). A matching signature with a failed lookup
            // therefore also returns 0, the same value as a mismatch.
            return getVersionCode(packageName);
        }
        SmartLog.w(TAG, "getVersionCode, different signatures!");
        return 0;
    }
}
