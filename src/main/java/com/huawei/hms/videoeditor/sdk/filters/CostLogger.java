/*
 * Logs message followed directly by value, with no separator, at info level.
 */
package com.huawei.hms.videoeditor.sdk.filters;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class CostLogger {
    public static void log(String message, long value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
