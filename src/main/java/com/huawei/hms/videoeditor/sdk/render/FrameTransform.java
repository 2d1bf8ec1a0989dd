package com.huawei.hms.videoeditor.sdk.render;

/**
 * How a frame is drawn: mode 0 and 1 composite all lanes, 2 draws the cover only, 3 draws the lane at index alone.
 */
public class FrameTransform {
    private int mode = 0;

    private int index = -1;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRenderType() {
        return mode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLaneIndex() {
        return index;
    }
}
