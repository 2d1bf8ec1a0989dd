package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public final class LogHelper {

    /**
     * Forwards all three arguments unchanged to EditorUtils.logDebugConcat.
     */
    public static void logDebug(String tag, String keyOrMessage, String value) {
        EditorUtils.logDebugConcat(tag, keyOrMessage, value);
    }

    /**
     * Appends the value to the builder and logs it under the tag.
     */
    public static void appendAndLog(StringBuilder builder, long value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }

    /**
     * Appends the flag to the builder and logs it under the tag.
     */
    public static void logBoolean(StringBuilder builder, boolean value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }
}
