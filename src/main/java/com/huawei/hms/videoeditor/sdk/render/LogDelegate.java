/*
 * Forwards a prefix, int value and tag unchanged to StringFormatter.log.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;

public final class LogDelegate {
    public static void log(String prefix, int value, String tag) {
        StringFormatter.log(prefix, value, tag);
    }
}
