package com.huawei.hms.videoeditor.ui.mediatemplate.bean;

/**
 * The size, frame rate and usable duration (ms, trims taken off) of one imported video.
 */
public class VideoAnalyze {
    public final int width;

    public final int height;

    public final float frameRate;

    public final long duration;

    public VideoAnalyze(int width, int height, float frameRate, long duration) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.duration = duration;
    }
}
