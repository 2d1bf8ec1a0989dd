/*
 * A list of audio frames, empty at first, that callers fill or replace wholesale.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio frames handed on together.
 */
public class AudioPackage {
    private List<AudioFrame> frames = new ArrayList<>();

    public List<AudioFrame> getFrames() {
        return frames;
    }

    /**
     * Replaces the list itself, and stores null as given.
     */
    public void setFrames(List<AudioFrame> frames) {
        this.frames = frames;
    }
}
