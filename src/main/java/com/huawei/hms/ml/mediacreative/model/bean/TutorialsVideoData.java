package com.huawei.hms.ml.mediacreative.model.bean;

/**
 * The displayed size (rotation applied) and the duration in ms of a tutorial video.
 */
public class TutorialsVideoData {
    private int width;

    private int height;

    private long time;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
