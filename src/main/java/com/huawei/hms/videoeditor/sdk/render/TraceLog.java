package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

public final class TraceLog {
    /**
     * Returns a builder so callers can append more text.
     */
    public static StringBuilder buildTrace(String prefix, long value, String suffix) {
        return LogMessageBuilder2.build(prefix, value, suffix);
    }

    /**
     * Appends the value to the builder and logs it under the tag.
     */
    public static void log(StringBuilder builder, long value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }
}
