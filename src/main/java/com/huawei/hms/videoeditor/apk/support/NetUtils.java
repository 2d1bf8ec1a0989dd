/*
 * Labels the activity's current connection as NONE, WIFI, 2G, 3G or 4G. The checks run in order:
 * connectivity service, active network, Wi-Fi state, phone-state permission, then the telephony
 * network type. Each failed check logs a reason and returns NONE early.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetUtils {
    public static String getNetType(Activity activity) {
        LogUtil.info("NetUtils", "getNetType begin");
        String type = "NONE";
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
        if (connectivityManager == null) {
            return type;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == activeNetworkInfo || !activeNetworkInfo.isAvailable()) {
            LogUtil.warn("NetUtils", "activeNetInfo is null or activeNetInfo is not available");
            return type;
        }
        // Network type 1 is ConnectivityManager.TYPE_WIFI, and a Wi-Fi link that is still
        // connecting also counts, so WIFI wins before any mobile check runs.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return "WIFI";
            }
        }
        // A result of 0 is PERMISSION_GRANTED. Without that permission, reading the telephony
        // network type can be refused, so the method returns NONE here.
        if (activity.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            LogUtil.info("NetUtils", "no Permission READ_PHONE_STATE");
            return type;
        }
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
        if (telephonyManager == null) {
            LogUtil.warn("NetUtils", "telephonyManager is null");
            return type;
        }
        try {
            // Codes follow the TelephonyManager NETWORK_TYPE constants; for example 13 (LTE) gives
            // 4G, while unlisted codes such as 0 or values above 15 give NONE.
            switch (telephonyManager.getNetworkType()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2G";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3G";
                case 13:
                    return "4G";
                default:
                    return type;
            }
        } catch (Throwable th) {
            LogUtil.warn("NetUtils", CommonUtils.newBuilderWith("no permission ").append(th.getClass().getSimpleName()).toString());
            return type;
        }
    }
}
