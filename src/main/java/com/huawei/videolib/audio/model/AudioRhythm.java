/*
 * Immutable rhythm data for one file: its path and the four JSON array texts that onResult copies
 * from the engine result, kept as unparsed strings.
 */
package com.huawei.videolib.audio.model;

/**
 * 音频的节拍信息
 */
public final class AudioRhythm {
    public final String path;

    public final String hyperBeats;
    public final String beats;
    public final String changePoints;
    public final String humps;

    public AudioRhythm(
            String path,
            String hyperBeats,
            String beats,
            String changePoints,
            String humps) {
        this.path = path;
        this.hyperBeats = hyperBeats;
        this.beats = beats;
        this.changePoints = changePoints;
        this.humps = humps;
    }
}
