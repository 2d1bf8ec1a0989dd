/*
 * Passes the builder, both strings and the char to StringFormatter.append, then returns the same
 * builder so calls can be chained.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;

public final class StringBuilderHelper {
    public static StringBuilder appendJoined(StringBuilder sb, String first, char c, String second) {
        StringFormatter.append(sb, first, c, second);
        return sb;
    }
}
