/*
 * Writes the message followed by the decimal int at error level under the tag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class IndexLogHelper {
    public static void logIndex(String message, int value, String tag) {
        SmartLog.e(tag, message + value);
    }
}
