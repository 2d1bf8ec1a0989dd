/*
 * Builders preloaded with text: create, of and newBuilder do the same thing, and build joins
 * prefix, number and suffix, so id=, 5 and ; give id=5;.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class StringBuilders {
    public static StringBuilder create(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder of(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder build(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
