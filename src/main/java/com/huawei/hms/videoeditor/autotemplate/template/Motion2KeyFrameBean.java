/*
 * Plain holder for one keyframe input: an index, a time, a magnification and a base x and y
 * position, set through the constructor or setters with no checks or derived values.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

/**
 * 用于生成关键帧的bean
 *
 */
public class Motion2KeyFrameBean {
    public int index;

    // 当前时间
    public long time;

    /**
     * No range is enforced, so whatever value is passed is stored as it is.
     */
    public float magnification;

    public float baseX;

    public float baseY;

    public Motion2KeyFrameBean(int index, long time, float magnification, float baseX, float baseY) {
        this.index = index;
        this.time = time;
        this.magnification = magnification;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    public float getBaseX() {
        return baseX;
    }

    public float getBaseY() {
        return baseY;
    }

    public int getIndex() {
        return index;
    }

    public float getMagnification() {
        return magnification;
    }

    public long getTime() {
        return time;
    }

    public void setBaseX(float baseX) {
        this.baseX = baseX;
    }

    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMagnification(float magnification) {
        this.magnification = magnification;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
