/*
 * Returns a new builder with prefix, the long in decimal, then suffix; for example ("took ", 5, "
 * ms") gives "took 5 ms".
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class LogBuilder {
    public static StringBuilder build(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
