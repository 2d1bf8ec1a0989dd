/*
 * Appends value to the caller's builder, which changes that builder, then logs the text at error
 * level.
 */
package com.huawei.hms.videoeditor.sdk.filters;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class CanvasLogger {
    public static void log(StringBuilder builder, int value, String tag) {
        SmartLog.e(tag, builder.append(value).toString());
    }
}
