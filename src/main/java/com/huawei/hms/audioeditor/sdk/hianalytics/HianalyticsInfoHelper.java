package com.huawei.hms.audioeditor.sdk.hianalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.huawei.hms.audioeditor.common.utils.DeviceUtils;

/**
 * Device and application facts reported with the audio kit's analytics events.
 */
public final class HianalyticsInfoHelper {
    private HianalyticsInfoHelper() {
    }

    /**
     * The app facts from the application bundle (see AIApplication.toBundle): package, app id, kit
     * version, app name, analytics consent and country code.
     */
    public static AppInfo2 buildAppInfo(Context context, Bundle bundle) {
        if (bundle == null) {
            return new AppInfo2(context.getPackageName(), "", "", "", false, "");
        }
        return new AppInfo2(bundle.getString("packageName", context.getPackageName()), bundle.getString("appid", ""),
            bundle.getString("com.huawei.hms.client.service.name:ml-computer-vision", ""),
            bundle.getString("appName", ""), bundle.getBoolean("openHa", false), bundle.getString("countryCode", ""));
    }

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperator();
    }

    /**
     * "wifi", "mobile", "other", "none" without a network, "unknown" when it may not be read.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "none";
        }
        NetworkCapabilities capabilities;
        try {
            capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        } catch (SecurityException e) {
            return "unknown";
        }
        if (capabilities == null) {
            return "none";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "other";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getEmuiVersion() {
        return Build.DISPLAY;
    }

    public static String getRomVersion() {
        return DeviceUtils.getRomVersion();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCategory() {
        return "phone";
    }

    /**
     * Version name of the app that uses the kit; empty when it cannot be read.
     */
    public static String getCpAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
