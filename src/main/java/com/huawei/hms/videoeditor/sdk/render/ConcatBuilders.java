/*
 * Builds a StringBuilder holding prefix, value and suffix, for callers to append to further.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class ConcatBuilders {
    public static StringBuilder concat(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
