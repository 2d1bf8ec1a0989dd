package com.huawei.hms.videoeditor.sdk.render;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of PCM frames of one or more lanes, in time order.
 */
public class AudioClip {
    private List<RawFrame> frames = new ArrayList<>();

    public List<RawFrame> getFrames() {
        return frames;
    }

    public void setFrames(List<RawFrame> frames) {
        this.frames = frames;
    }

    public List<RawFrame> getAudioList() {
        return frames;
    }

    public List<RawFrame> getPackages() {
        return frames;
    }

    public void setPackages(List<RawFrame> frames) {
        this.frames = frames;
    }
}
