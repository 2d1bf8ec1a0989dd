/*
 * Logs the message joined with the string value at error level; a null value is printed as "null".
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class MessageLogHelper {
    public static void log(String message, String value, String tag) {
        SmartLog.e(tag, message + value);
    }
}
