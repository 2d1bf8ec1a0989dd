package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Log lines of the safe wrappers (bundles, intents), whose failures are logged and not thrown.
 */
public final class SafeLog {
    private SafeLog() {
    }

    public static void d(String tag, String message) {
        SmartLog.d(tag, message);
    }

    public static void error(String tag, String message) {
        SmartLog.e(tag, message);
    }
}
