/*
 * Static helpers that read the fields analytics events carry. They cover app identity from the
 * context and a metadata bundle, the package version, the network operator and connection type,
 * device build strings, and an asset's type, duration, size and file extension. Several readers
 * fall back to "" or a fixed label when a system service, a bundle key or package info is missing.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.internal.AppInfo;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.util.Locale;

/**
 * The common fields of the analytics events: the app, the device, the network, and what an asset is.
 */
public final class HianalyticsLogUtils {
    private static final String TAG = "HianalyticsLogUtils";

    private static final String SERVICE = "video-editor";

    private HianalyticsLogUtils() {
    }

    public static AppInfo assembleAppInfo(Context context, Bundle bundle) {
        // The bundle's packageName wins; the context's own package is used only when the bundle
        // has none.
        String packageName = bundle.getString("packageName");
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Missing appid and service-name keys become "". The version slot of AppInfo receives the
        // service-name metadata entry, and the country comes from the default locale.
        return new AppInfo(packageName, bundle.getString("appid", ""), label == null ? "" : label.toString(),
            bundle.getString("com.huawei.hms.client.service.name:ml-computer-vision", ""),
            Locale.getDefault().getCountry());
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SmartLog.w(TAG, "no package info");
            return "";
        }
    }

    public static String getService() {
        return SERVICE;
    }

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperator();
    }

    /**
     * Returns "none" when there is no service or active network, and "unknown" when the query is
     * refused with a SecurityException. Otherwise it returns "wifi", "mobile" or "other" from the
     * transports; wifi is checked first, so a network that has both reports "wifi".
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
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        return "other";
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getEmuiVersion() {
        return Build.DISPLAY;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCategory() {
        return "phone";
    }

    public static MediaInfo assembleMediaInfo(HVEAsset asset) {
        int width = 0;
        int height = 0;
        if (asset instanceof HVEVisibleAsset) {
            HVESize size = ((HVEVisibleAsset) asset).getSize();
            if (size != null) {
                // The size is a float rounded to the nearest int, so 1919.6 becomes 1920.
                // Non-visible assets and missing sizes report 0 x 0.
                width = Math.round(size.width);
                height = Math.round(size.height);
            }
        }
        // asset must be non-null, because getType and getDuration are called unconditionally.
        return new MediaInfo(String.valueOf(asset.getType()), asset.getDuration(), width, height,
            FileUtil.getExtension(asset.getPath()));
    }
}
