/*
 * Holds begin and end frame numbers and begin and end timestamps as ints, each with a getter and
 * setter.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean;

public class GalleryVideoTrackInfo {
    /**
     * No ordering between begin and end values is enforced, and all four default to 0 until set.
     */
    private int beginFrame;
    private int beginTimeStamp;
    private int endFrame;
    private int endTimeStamp;

    public int getBeginFrame() {
        return beginFrame;
    }

    public int getBeginTimeStamp() {
        return beginTimeStamp;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setBeginFrame(int beginFrame) {
        this.beginFrame = beginFrame;
    }

    public void setBeginTimeStamp(int beginTimeStamp) {
        this.beginTimeStamp = beginTimeStamp;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setEndTimeStamp(int endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

}
