/*
 * Logs the message and value, joined with no separator, at info level under the given tag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class TextLogHelper {
    public static void logText(String message, String value, String tag) {
        SmartLog.i(tag, message + value);
    }
}
