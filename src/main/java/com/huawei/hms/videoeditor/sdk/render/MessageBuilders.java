/*
 * Returns a new builder with prefix, the long in decimal, then suffix; for example ("size ", 3, "
 * px") gives "size 3 px".
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class MessageBuilders {
    public static StringBuilder create(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
