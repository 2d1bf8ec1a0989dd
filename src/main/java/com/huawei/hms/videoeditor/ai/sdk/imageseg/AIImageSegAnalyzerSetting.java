/*
 * Holds an image segmentation configuration: fixed analyzer mode, segmentation type and blur
 * degree, plus a model name that stays writable. The constructor is private, so instances come
 * only from the nested Factory. Callers set values on a Factory in any order and then call create,
 * which takes a snapshot of them. Values left unset default to 0, and the model name defaults to
 * null. Equality and hashing look at segType alone.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class AIImageSegAnalyzerSetting {
    public static final int MODE_PORTRAIT_CUTOUT = 0;

    public static final int TYPE_SEG_INSTANCE = 1;

    public static final int TYPE_SEG_NORMAL = 0;

    private final int analyzerMode;

    private final int segType;

    private final int blurDegree;

    /**
     * Unlike the other fields, this one is public and not final, so it can still change after
     * create.
     */
    public String modelName;

    public boolean equals(Object obj) {
        if (!(obj instanceof AIImageSegAnalyzerSetting)) {
            return false;
        }
        // Only segType is compared, so two settings that differ in mode, blur degree or model name
        // are still equal. Null or any other type fails the instanceof test and returns false.
        return ((AIImageSegAnalyzerSetting) obj).segType == this.segType;
    }

    private AIImageSegAnalyzerSetting(int analyzerMode, int segType, int blurDegree, String modelName) {
        this.analyzerMode = analyzerMode;
        this.segType = segType;
        this.blurDegree = blurDegree;
        this.modelName = modelName;
    }

    public int getAnalyzerMode() {
        return this.analyzerMode;
    }

    public int getBlurDegree() {
        return this.blurDegree;
    }

    public String getModelName() {
        return this.modelName;
    }

    public int getSegType() {
        return this.segType;
    }

    public int hashCode() {
        // The hash covers segType only, matching the fields compared in equals.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.segType)});
    }

    @KeepOriginal
    public static class Factory {
        /**
         * The zero defaults here and for segType equal MODE_PORTRAIT_CUTOUT and TYPE_SEG_NORMAL,
         * so an untouched Factory yields that mode and type.
         */
        private int analyzerMode = 0;

        private int blurDegree = 0;

        private String modelName;

        private int segType = 0;

        @KeepOriginal
        public Factory() {}

        @KeepOriginal
        public AIImageSegAnalyzerSetting create() {
            // Copies the Factory's current values into a new instance, so later setter calls on
            // the same Factory leave settings already created unchanged.
            return new AIImageSegAnalyzerSetting(this.analyzerMode, this.segType, this.blurDegree, this.modelName);
        }

        @KeepOriginal
        public Factory setAnalyzerMode(int analyzerMode) {
            this.analyzerMode = analyzerMode;
            return this;
        }

        @KeepOriginal
        public Factory setBlurDegree(int blurDegree) {
            this.blurDegree = blurDegree;
            return this;
        }

        @KeepOriginal
        public Factory setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        @KeepOriginal
        public Factory setSegType(int segType) {
            this.segType = segType;
            return this;
        }
    }
}
