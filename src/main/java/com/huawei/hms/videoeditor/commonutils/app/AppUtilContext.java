/*
 * Holds one process-wide Context in a static field: init stores it and getContext returns it, so
 * getContext yields null until init has run.
 */
package com.huawei.hms.videoeditor.commonutils.app;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public final class AppUtilContext {
    private static final String TAG = "AppContext";
    private static Context mContext;

    public AppUtilContext() {
    }

    @KeepOriginal
    public static Context getContext() {
        return mContext;
    }

    public static void init(Context context) {
        mContext = context;
    }
}
