/*
 * Static null-safe collection check, screen height and network check shared by the FAQ screens.
 */
package com.huawei.phoneservice.faq.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collection;

/**
 * Small checks the FAQ and feedback screens share.
 */
public final class FaqCommonUtils {
    private FaqCommonUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The height in pixels of the display metrics of the given context's resources.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service means no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, and it counts as not connected.
        return info != null && info.isConnected();
    }
}
