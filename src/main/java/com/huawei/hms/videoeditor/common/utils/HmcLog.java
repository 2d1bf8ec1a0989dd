/*
 * Bridges the editor's IHveLog interface to native logging in the HuaweiMediaCreativity library.
 * Loading the class loads the library and opens logcat output, init opens file output under a logs
 * folder, and writeLog forwards each record to native code through the shared singleton.
 */
package com.huawei.hms.videoeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.IHveLog;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.PathUtil;

import java.io.File;

@KeepOriginal
public class HmcLog implements IHveLog {
    public static final boolean IS_DEBUGGABLE = SmartLog.IS_DEBUGGABLE;
    private static HmcLog sInstance = new HmcLog();

    static {
        boolean debuggable;
        try {
            System.loadLibrary("HuaweiMediaCreativity");
            debuggable = IS_DEBUGGABLE;
        } catch (Exception e) {
            throw e;
        }
        openLogcatLog(debuggable ? 3 : 4);
    }

    private HmcLog() {
    }

    public static void closeLocalFileLog() {
        nativeCloseLocalFileLog();
    }

    public static void closeLogcatLog() {
        nativeCloseLogcatLog();
    }

    public static HmcLog getInstance() {
        return sInstance;
    }

    private static native void nativeCloseLocalFileLog();

    private static native void nativeCloseLogcatLog();

    private static native void nativeOpenLocalFileLog(String str, int i, int i2, int i3);

    private static native void nativeOpenLogcatLog(int i);

    private static native void nativeWriteLog(int i, String str, String str2);

    public static void openLocalFileLog(String str, int i, int i2, int i3) {
        nativeOpenLocalFileLog(str, i, i2, i3);
    }

    private static void openLogcatLog(int i) {
        nativeOpenLogcatLog(i);
    }

    public static void init(String str) {
        // Appends "logs" and a trailing separator to the given directory, then opens file logging
        // with the fixed numeric arguments shown.
        init(PathUtil.joinPath(str, "logs").append(File.separator).toString(), 4, 4194304, 15);
    }

    private static void init(String str, int i, int i2, int i3) {
        openLocalFileLog(str, i, i2, i3);
    }

    @Override // com.huawei.hms.videoeditor.commonutils.IHveLog
    public void writeLog(int i, String str, String str2) {
        nativeWriteLog(i, str, str2);
    }
}
