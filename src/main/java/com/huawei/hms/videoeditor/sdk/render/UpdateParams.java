/*
 * A plain mutable holder with no synchronisation: the setters fill it and readers take values back
 * unchanged. getCurTime and getFrameIndex both return the stored timestamp. The default size is a
 * constant that does not depend on the stored width and height. No relation among the size pairs,
 * the rotation or the two flags is checked.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

/**
 * What an asset's update hands its effects: the decoded frame's time, size, rotation and bitmap.
 */
public class UpdateParams {
    /**
     * getDefaultWidth and getDefaultHeight both return this 720, whatever setWidth and setHeight
     * stored.
     */
    private static final int DEFAULT_SIZE = 720;

    private long timestamp;

    /**
     * The frame, display and mask sizes are three independent pairs; no setter checks one against
     * another.
     */
    private int width;

    private int height;

    private int displayWidth;

    private int displayHeight;

    private int maskWidth;

    private int maskHeight;

    /**
     * Stored as given, with no range check or normalising.
     */
    private int rotation;

    private boolean dirty;

    private boolean frameReady;

    /**
     * Holds the very Bitmap reference it is given, so changes made through another reference show
     * here too.
     */
    private Bitmap bitmap;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The decoded frame's time, under the name the effects read it by.
     */
    public long getCurTime() {
        return timestamp;
    }

    /**
     * Frames are keyed by their timestamp.
     */
    public long getFrameIndex() {
        return timestamp;
    }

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

    public int getDefaultWidth() {
        return DEFAULT_SIZE;
    }

    public int getDefaultHeight() {
        return DEFAULT_SIZE;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getMaskWidth() {
        return maskWidth;
    }

    public void setMaskWidth(int maskWidth) {
        this.maskWidth = maskWidth;
    }

    public int getMaskHeight() {
        return maskHeight;
    }

    public void setMaskHeight(int maskHeight) {
        this.maskHeight = maskHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isFrameReady() {
        return frameReady;
    }

    public void setFrameReady(boolean frameReady) {
        this.frameReady = frameReady;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
