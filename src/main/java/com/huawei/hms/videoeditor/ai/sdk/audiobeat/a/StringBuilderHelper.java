/*
 * Creates a StringBuilder seeded with a given prefix; the data classes' toString methods start
 * from it.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.a;

public class StringBuilderHelper {
    public StringBuilderHelper() {

    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
