/*
 * Three identical log helpers: each appends the value to the caller's builder, so that builder is
 * changed, and logs the result at info level under the tag.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class CostLogUtil {
    public static void logCost(StringBuilder builder, long value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, long value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }

    public static void log(StringBuilder builder, long value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }
}
