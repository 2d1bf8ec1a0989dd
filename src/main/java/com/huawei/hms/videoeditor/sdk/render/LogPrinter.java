/*
 * Appends the long to the caller's builder, which stays changed, then logs the whole content at
 * info level.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class LogPrinter {
    public static void print(StringBuilder builder, long value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }
}
