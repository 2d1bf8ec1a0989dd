/*
 * Returns a new StringBuilder that already holds text.
 */
package com.huawei.hms.videoeditor.sdk.filters;

public final class LogMessageBuilder {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }
}
