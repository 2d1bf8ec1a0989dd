package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;

/**
 * Helpers of the account web checks: the network test before a check and the listener that gets
 * the check's result.
 */
public final class HuaweiIdAuthHelper {
    private static TaskResultListener callback;

    private HuaweiIdAuthHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.getNetworkType(context) != NetworkUtil.NetworkType.NETWORK_NO;
    }

    /**
     * The listener for the check now being started; it replaces any earlier one.
     */
    public static synchronized void setCallback(TaskResultListener listener) {
        callback = listener;
    }
}
