/*
 * Logs the message followed by the value at info level under the given tag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class DurationLogger {
    public static void info(String message, long value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
