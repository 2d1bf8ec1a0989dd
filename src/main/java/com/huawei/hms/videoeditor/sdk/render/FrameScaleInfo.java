/*
 * Mutable holder for one frame's size, padded size, rotation and several settings, with a scaled
 * width and height derived from a percentage. Setters store values without checks. The two scaled
 * getters are the only derived values.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class FrameScaleInfo {
    private int width;
    private int height;
    private int paddedWidth;
    private int paddedHeight;
    private int rotation;
    /**
     * Defaults are mode 0, index -1, offset 0 and scale 100, so the scaled sizes equal width and
     * height until setScalePercent is called.
     */
    private int mode = 0;
    private int index = -1;
    private int offset = 0;
    private int scalePercent = 100;
    private boolean flag = false;

    /**
     * Padded sizes are stored separately and do not feed the scaled getters.
     */
    public final void setDimensions(int width, int height, int paddedWidth, int paddedHeight) {
        this.width = width;
        this.height = height;
        this.paddedWidth = paddedWidth;
        this.paddedHeight = paddedHeight;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getPaddedHeight() {
        return this.paddedHeight;
    }

    public final void setScalePercent(int scalePercent) {
        this.scalePercent = scalePercent;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getPaddedWidth() {
        return this.paddedWidth;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Rounds half up for non-negative values: height 1081 at 50 percent gives 1081 * 50 / 100 +
     * 0.5 = 541.0, so 541.
     */
    public final int getScaledHeight() {
        return (int) ((((float) this.height) * ((float) this.scalePercent)) / 100.0f + 0.5f);
    }

    public final int getScalePercent() {
        return this.scalePercent;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Uses the same rounding as getScaledHeight: width 1920 at 33 percent gives 633.6 + 0.5 =
     * 634.1, so 634.
     */
    public final int getScaledWidth() {
        return (int) ((((float) this.width) * ((float) this.scalePercent)) / 100.0f + 0.5f);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isFlag() {
        return this.flag;
    }
}
