/*
 * Plain holder for the inputs of one beauty call: public fields, no checks, and no behaviour.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * One frame for the beauty engine: the GL texture and its size, the beauty strengths, and the face
 * mask of an earlier analysis.
 */
@KeepOriginal
public class AIBeautyFrame {
    public int textureId;

    public int imgWidth;

    public int imgHeight;

    public float skinSmooth;

    public float skinSharpen;

    public float skinWhiten;

    public float faceThin;

    public float faceSmall;

    public float eyeEnlarge;

    public float eyeBright;

    public float mouthShape;

    /**
     * The mask length is given separately from maskData, and nothing here checks the two against
     * each other.
     */
    public int maskLen;

    public byte[] maskData;

    public int rotation;

    public int format;

    @KeepOriginal
    public AIBeautyFrame() {
    }

    /**
     * Assigns each argument to the field of the same name; maskData is kept by reference, not
     * copied.
     */
    @KeepOriginal
    public AIBeautyFrame(int textureId, int imgWidth, int imgHeight, float skinSmooth, float skinSharpen,
        float skinWhiten, float faceThin, float faceSmall, float eyeEnlarge, float eyeBright, float mouthShape,
        int maskLen, byte[] maskData, int rotation, int format) {
        this.textureId = textureId;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.skinSmooth = skinSmooth;
        this.skinSharpen = skinSharpen;
        this.skinWhiten = skinWhiten;
        this.faceThin = faceThin;
        this.faceSmall = faceSmall;
        this.eyeEnlarge = eyeEnlarge;
        this.eyeBright = eyeBright;
        this.mouthShape = mouthShape;
        this.maskLen = maskLen;
        this.maskData = maskData;
        this.rotation = rotation;
        this.format = format;
    }
}
