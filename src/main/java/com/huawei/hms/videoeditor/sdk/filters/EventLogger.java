/*
 * Logs message and value joined with no separator, at info level under tag.
 */
package com.huawei.hms.videoeditor.sdk.filters;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class EventLogger {
    public static void log(String message, String value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
