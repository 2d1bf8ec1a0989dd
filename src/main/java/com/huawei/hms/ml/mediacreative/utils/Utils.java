package com.huawei.hms.ml.mediacreative.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utils
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Whether the device has a connected network. A null context counts as no network.
     */
    public static boolean isNetwork(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
