/*
 * Stores one point of a speed curve as a time factor and a speed.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HVESpeedCurvePoint {
    public static final float MIN_SPEED = 0.1f;

    public static final float MAX_SPEED = 100f;

    public final float timeFactor;
    public final float speed;

    /**
     * The speed is clamped to the range 0.1 to 100, so 0 becomes 0.1 and 250 becomes 100. The time
     * factor is stored as given.
     */
    public HVESpeedCurvePoint(float timeFactor, float speed) {
        this.timeFactor = timeFactor;
        this.speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
    }
}
