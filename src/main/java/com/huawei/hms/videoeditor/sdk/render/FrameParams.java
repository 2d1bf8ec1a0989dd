/*
 * Carries six beauty levels for one frame as public mutable fields, set together by the
 * constructor in the order skin smooth, whiten, face thin, eye enlarge, eye bright and mouth
 * shape.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * The beauty levels applied to a frame.
 */
public class FrameParams {
    public float skinSmooth;

    public float skinWhiten;

    public float faceThin;

    public float eyeEnlarge;

    public float eyeBright;

    public float mouthShape;

    public FrameParams(float skinSmooth, float skinWhiten, float faceThin, float eyeEnlarge, float eyeBright,
        float mouthShape) {
        this.skinSmooth = skinSmooth;
        this.skinWhiten = skinWhiten;
        this.faceThin = faceThin;
        this.eyeEnlarge = eyeEnlarge;
        this.eyeBright = eyeBright;
        this.mouthShape = mouthShape;
    }
}
