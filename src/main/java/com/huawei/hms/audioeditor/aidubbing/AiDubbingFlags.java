package com.huawei.hms.audioeditor.aidubbing;

/**
 * Switches of the AI dubbing kit: while disabled is set, its analytics events are not posted.
 */
public final class AiDubbingFlags {
    public static volatile boolean disabled = false;

    private AiDubbingFlags() {
    }
}
