/*
 * Appends the int to the caller's builder, which stays changed, then logs its whole content at
 * info level.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class IntAppendLogger {
    public static void log(StringBuilder builder, int value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }
}
