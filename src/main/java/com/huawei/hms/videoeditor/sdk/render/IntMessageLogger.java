/*
 * Logs the message followed by the decimal int at info level under the tag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class IntMessageLogger {
    public static void log(String message, int value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
