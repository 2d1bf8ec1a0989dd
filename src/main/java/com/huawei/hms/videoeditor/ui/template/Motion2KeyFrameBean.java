/*
 * A mutable value holder for one key frame built from a motion: its index, time, magnification and
 * base X and Y position, all set by the constructor and changeable through setters.
 */
package com.huawei.hms.videoeditor.ui.template;

public class Motion2KeyFrameBean {
    private int index;

    private long time;

    private float magnification;

    private float baseX;

    private float baseY;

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
