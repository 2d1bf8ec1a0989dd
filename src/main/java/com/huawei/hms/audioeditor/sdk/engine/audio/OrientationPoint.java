/*
 * Holds a point as three float coordinates fixed by the constructor; they are only read back
 * through getX, getY and getZ.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Position of a sound source around the listener for space rendering.
 */
@KeepOriginal
public class OrientationPoint {
    private float x;

    private float y;

    private float z;

    /**
     * Stores the values as given, with no range or NaN check.
     */
    @KeepOriginal
    public OrientationPoint(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @KeepOriginal
    public float getX() {
        return x;
    }

    @KeepOriginal
    public float getY() {
        return y;
    }

    @KeepOriginal
    public float getZ() {
        return z;
    }
}
