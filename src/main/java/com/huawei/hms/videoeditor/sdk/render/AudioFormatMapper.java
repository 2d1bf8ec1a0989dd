package com.huawei.hms.videoeditor.sdk.render;

/**
 * Maps the engine's one-based sample formats to the native codec's zero-based ones (2 → 1, packed
 * signed 16-bit).
 */
public final class AudioFormatMapper {
    private AudioFormatMapper() {
    }

    public static int toNative(int sampleFormat) {
        return sampleFormat - 1;
    }
}
