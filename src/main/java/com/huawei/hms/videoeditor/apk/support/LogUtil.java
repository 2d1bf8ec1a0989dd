package com.huawei.hms.videoeditor.apk.support;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Log helpers of the account, network and reporting code: one tag and one message a line.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs the message followed by the value, as one line.
     */
    public static void logJoined(String message, String value, String tag) {
        SmartLog.i(tag, message + value);
    }

    /**
     * The given text, or the fallback when the text is empty.
     */
    public static String orDefault(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
