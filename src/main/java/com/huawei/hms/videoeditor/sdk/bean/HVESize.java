/*
 * Holds a width and height as floats; toString prints them as, for example, "width: 1920.0 height:
 * 1080.0".
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
/**
 * HVE size: width and height in pixels.
 */
public class HVESize {
    public float width;

    public float height;

    public HVESize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "width: " + width + " height: " + height;
    }
}
