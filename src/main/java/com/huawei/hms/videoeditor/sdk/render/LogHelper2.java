/*
 * Both methods write the message followed by the decimal long at info level under the tag, so
 * their output is the same.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class LogHelper2 {
    public static void info(String message, long value, String tag) {
        SmartLog.i(tag, message + value);
    }

    public static void logCost(String message, long value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
