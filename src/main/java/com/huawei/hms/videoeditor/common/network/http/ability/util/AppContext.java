/*
 * Static holder for the application context, the device-protected storage context, a fallback
 * files path and a direct-boot level. The level starts at 1. setDeviceProtectedContext moves it to
 * 2 and notifyDirectBootComplete moves it to 3. isDeviceProtectedStorageReady is true only at
 * level 2, so calling notifyDirectBootComplete turns it false, and setting the protected context
 * again turns it true.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.util;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class AppContext {
    private static Context context;
    private static Context protectedStorageContext;
    private static String fallbackPath = "";
    private static int directBootSupportLevel = 1;

    /**
     * set the context
     *
     * @param context context
     */
    public static void setContext(Context context) {
        AppContext.context = context;
    }

    /**
     *  get the files path
     *
     * @return file path
     */
    public static String getFilesPath() {
        // When there is no context or no files directory, the path given to setFallbackPath is
        // returned instead of a call failing on null.
        if (context == null || context.getFilesDir() == null) {
            return fallbackPath;
        }

        return context.getFilesDir().getPath();
    }

    public static void notifyDirectBootComplete() {
        directBootSupportLevel = 3;
        SmartLog.i("AppContext" , "notifyDirectBootComplete");
    }

    public static void setFallbackPath(String path) {
        fallbackPath = path;
    }

    public static Context getDeviceProtectedContext() {
        return protectedStorageContext;
    }

    public static void setDeviceProtectedContext(Context context) {
        protectedStorageContext = context;
        AppContext.directBootSupportLevel = 2;
        SmartLog.i("AppContext", "initDeviceProtectedStorageContext");
    }

    public static boolean isDeviceProtectedStorageReady() {
        return AppContext.directBootSupportLevel == 2;
    }

    /**
     * get the context
     *
     * @return context
     */
    @KeepOriginal
    public static Context getContext() {
        return context;
    }
}
