package com.huawei.hms.audioeditor.sdk.stream;

/**
 * Switches of the audio stream engine: while disabled is set, its analytics events are not posted.
 */
public final class AudioStreamEngineFlags {
    public static volatile boolean disabled = false;

    private AudioStreamEngineFlags() {
    }
}
