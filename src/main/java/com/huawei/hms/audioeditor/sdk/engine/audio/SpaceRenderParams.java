package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Source position handed to the space render engine, and the extension radius of algorithm 3.
 */
@KeepOriginal
public class SpaceRenderParams {
    public float x;

    public float y;

    public float z;

    public float extRadius;

    @KeepOriginal
    public SpaceRenderParams(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @KeepOriginal
    public float getExtRadius() {
        return extRadius;
    }

    @KeepOriginal
    public void setExtRadius(float extRadius) {
        this.extRadius = extRadius;
    }
}
