/*
 * Holds process-wide static Android contexts and a three-state boot flag used by storage and
 * network code. initDeviceProtectedContext stores the device-protected context and moves the state
 * to DIRECT_BOOT. notifyDirectBootComplete moves it to READY, after which isDirectBoot is false
 * but the protected context is still returned.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.util;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * AppContext
 */
public final class AppContext {
    private static Context applicationContext;

    private static String fallbackFilesDir = "";

    private static Context deviceProtectedContext;
    private static BootState bootState = BootState.INIT;

    /**
     * setContext
     *
     * @param context param
     */
    public static void setContext(Context context) {
        applicationContext = context;
    }

    /**
     * getFilesDirPath
     *
     * @return String
     */
    public static String getFilesDirPath() {
        // Uses the application context's files directory when available, else the value from
        // setFallbackFilesDir, which is empty until set.
        if (applicationContext != null && applicationContext.getFilesDir() != null) {
            return applicationContext.getFilesDir().getPath();
        }
        return fallbackFilesDir;
    }

    public static void notifyDirectBootComplete() {
        bootState = BootState.READY;
        SmartLog.i("AppContext", "notifyDirectBootComplete");
    }

    public static void setFallbackFilesDir(String dir) {
        fallbackFilesDir = dir;
    }

    public static Context getDeviceProtectedContext() {
        return deviceProtectedContext;
    }

    public static void initDeviceProtectedContext(Context context) {
        AppContext.deviceProtectedContext = context;
        bootState = BootState.DIRECT_BOOT;
        SmartLog.i("AppContext", "initDeviceProtectedStorageContext");
    }

    public static boolean isDirectBoot() {
        return bootState == BootState.DIRECT_BOOT;
    }

    /**
     * getContext
     *
     * @return Context
     */
    @KeepOriginal
    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Stays INIT until a protected context is supplied; only DIRECT_BOOT makes isDirectBoot true.
     */
    public enum BootState {
        INIT(),
        DIRECT_BOOT(),
        READY()
    }
}
