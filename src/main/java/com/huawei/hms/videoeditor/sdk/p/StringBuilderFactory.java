/*
 * Starts a new StringBuilder holding the given text; a null text is appended as "null".
 */
package com.huawei.hms.videoeditor.sdk.p;

public final class StringBuilderFactory {
    public static StringBuilder create(String text) {
        return new StringBuilder().append(text);
    }
}
