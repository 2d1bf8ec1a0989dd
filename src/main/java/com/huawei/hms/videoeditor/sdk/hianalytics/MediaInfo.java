/*
 * Holds one asset's type, duration, pixel width and height, and file format. All are set by the
 * constructor and have no setters.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics;

/**
 * What an analytics event tells of one asset of a lane.
 */
public class MediaInfo {
    private String type;

    private long duration;

    private int width;

    private int height;

    private String format;

    /**
     * Values are stored as passed, without checks, so a width or height of 0 stays 0.
     */
    public MediaInfo(String type, long duration, int width, int height, String format) {
        this.type = type;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }
}
