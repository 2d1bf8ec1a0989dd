/*
 * Reads the active network from the system connectivity service and reports whether it is
 * connected and which kind of link it uses. Both public methods go through getActiveNetworkInfo,
 * so a null context, a missing service or no active network all read as not connected.
 */
package com.huawei.hms.videoeditor.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

/**
 * Network state of the device.
 */
@KeepOriginal
public final class NetworkUtil {
    public enum NetworkType {
        NETWORK_NO,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_ETHERNET,
        NETWORK_OTHER
    }

    private NetworkUtil() {
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo(AppUtilContext.getContext());
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting or is suspended also counts as NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            // Any other connected link type, such as Bluetooth or VPN, maps to NETWORK_OTHER.
            default:
                return NetworkType.NETWORK_OTHER;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The lookup goes through the application context; the instanceof check turns both a null
        // service and an unexpected object into null.
        Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return null;
        }
        return ((ConnectivityManager) service).getActiveNetworkInfo();
    }
}
