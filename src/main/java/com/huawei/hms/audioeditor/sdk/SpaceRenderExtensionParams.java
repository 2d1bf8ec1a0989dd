package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * space render extension params
 *
 */
@KeepOriginal
public class SpaceRenderExtensionParams {
    /**
     * The maximum angle value
     */
    public static final int MAX_ANGLE = 360;
    /**
     * Minimum value of angle parameter
     */
    public static final int MIN_ANGLE = 0;

    /**
     * the radius of the sound source transformation
     */
    public float extRadius;

    /**
     * the angle of the sound source transformation
     */
    public int extAngle;

    /**
     * Constructor
     */
    public SpaceRenderExtensionParams() {
        // Radius defaults to 1. extAngle keeps the int default 0, which equals MIN_ANGLE.
        extRadius = 1;
    }

    /**
     * Constructor
     *
     * @param extRadius Slow-motion spatial rendering parameters, the radius of sound source transformation
     * @param extAngle Slow-motion spatial rendering parameters, sound source transformation angle
     */
    public SpaceRenderExtensionParams(float extRadius, int extAngle) {
        // Values are stored unchanged. Neither constructor nor setters clamp the angle to
        // MIN_ANGLE..MAX_ANGLE or check the radius.
        this.extRadius = extRadius;
        this.extAngle = extAngle;
    }

    /**
     * Obtain environment rotation angle parameters
     *
     * @return Environment rotation angle parameter
     */
    public int getExtAngle() {
        return extAngle;
    }

    /**
     * Obtain environment rotation radius parameter
     *
     * @return Environment rotation radius parameter
     */
    public float getExtRadius() {
        return extRadius;
    }

    /**
     * set Environment rotation angle parameters
     *
     * @param extAngle
     */
    public void setExtAngle(int extAngle) {
        // The fields are public, so writing them directly has the same effect as these setters.
        this.extAngle = extAngle;
    }

    /**
     * set Environment rotation radius parameter
     *
     * @param extRadius
     */
    public void setExtRadius(float extRadius) {
        this.extRadius = extRadius;
    }

}
