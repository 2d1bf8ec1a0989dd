package com.huawei.videoeditor.editor.param;

/**
 * What a trimmed video is saved from: the request it answers, the video, and the kept range in
 * milliseconds.
 */
public class SaveParams {
    public final int requestCode;

    public final ThumbnailViewConfig config;

    public final int startTime;

    public final int endTime;

    public final int duration;

    public SaveParams(int requestCode, ThumbnailViewConfig config, int startTime, int endTime, int duration) {
        this.requestCode = requestCode;
        this.config = config;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }
}
