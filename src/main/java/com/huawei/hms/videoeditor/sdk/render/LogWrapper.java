/*
 * Passes tag, level and message unchanged to LogMessageBuilder2.log.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

public final class LogWrapper {
    public static void write(String tag, int level, String message) {
        LogMessageBuilder2.log(tag, level, message);
    }
}
