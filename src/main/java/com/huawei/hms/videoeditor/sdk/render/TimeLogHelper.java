/*
 * Logs, at info level under the given tag, the message with the value appended straight after it.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class TimeLogHelper {
    public static void logTime(String message, long value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
