package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

/**
 * Helpers of the account web operations: the network test before one starts and the callback that
 * gets its result.
 */
public final class NetworkHelper {
    private static ResultCallback<ProviderHolder> resultCallback;

    private NetworkHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return HuaweiIdAuthHelper.isNetworkAvailable(context);
    }

    /**
     * The callback for the operation now being started; it replaces any earlier one.
     */
    public static synchronized void setResultCallback(ResultCallback<ProviderHolder> callback) {
        resultCallback = callback;
    }
}
