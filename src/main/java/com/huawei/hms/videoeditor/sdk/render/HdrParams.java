/*
 * Holds the mode, format, transfer and luminance settings of an HDR conversion, with defaults set
 * in the field initialisers. copy and copyLuminance duplicate settings between instances, and
 * toKeyString folds the integer settings into a string key.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Locale;

public final class HdrParams {
    private int mode = 0;
    private int depth = 2;
    private int chroma = 2;
    private int sourceType = 0x01;
    private int targetType = 0x01;

    private int sourceTransfer = 0x03;
    private int targetTransfer = 0x03;
    private int flag = 0x01;
    private int option = 0x00;
    private float maxLuminance = 4000.0f;
    private float maxPq = 10000.0f;
    private float minLuminance = 1000.0f;
    private float referenceWhite = 100.0f;

    public HdrParams() {

    }

    /**
     * Copies all thirteen primitive fields, so the copy can be changed without affecting this
     * instance.
     */
    public HdrParams copy() {
        HdrParams ret = new HdrParams();
        ret.mode = this.mode;
        ret.depth = this.depth;
        ret.chroma = this.chroma;
        ret.sourceType = this.sourceType;
        ret.targetType = this.targetType;
        ret.sourceTransfer = this.sourceTransfer;
        ret.targetTransfer = this.targetTransfer;
        ret.flag = this.flag;
        ret.option = this.option;
        ret.maxLuminance = this.maxLuminance;
        ret.maxPq = this.maxPq;
        ret.minLuminance = this.minLuminance;
        ret.referenceWhite = this.referenceWhite;
        return ret;
    }

    public void setSourceTransfer(int sourceTransfer) {
        this.sourceTransfer = sourceTransfer;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSourceTransfer() {
        return sourceTransfer;
    }

    /**
     * Joins the nine integer fields, each followed by an underscore, and leaves out the four
     * floats. Instances differing only in luminance therefore share a key. The defaults give
     * 0_1_0_2_2_1_1_3_3_, and Locale.US keeps the digits ASCII.
     */
    public String toKeyString() {
        return String.format(Locale.US, "%d_%d_%d_%d_%d_%d_%d_%d_%d_", mode, flag, option, depth, chroma, sourceType, targetType, sourceTransfer, targetTransfer);
    }

    public int getFlag() {
        return flag;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetTransfer(int targetTransfer) {
        this.targetTransfer = targetTransfer;
    }

    public void setReferenceWhite(float referenceWhite) {
        this.referenceWhite = referenceWhite;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMaxPq(float maxPq) {
        this.maxPq = maxPq;
    }

    /**
     * Copies only the four float settings and leaves formats and transfers as they are.
     */
    public void copyLuminance(HdrParams params) {
        this.maxPq = params.maxPq;
        this.referenceWhite = params.referenceWhite;
        this.maxLuminance = params.maxLuminance;
        this.minLuminance = params.minLuminance;
    }

    public float getMaxLuminance() {
        return maxLuminance;
    }

    public float getMaxPq() {
        return maxPq;
    }

    public int getMode() {
        return mode;
    }

    public float getMinLuminance() {
        return minLuminance;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTargetTransfer() {
        return targetTransfer;
    }

    public float getReferenceWhite() {
        return referenceWhite;
    }

    public int getOption() {
        return option;
    }

    /**
     * True only for sourceType 6 with sourceTransfer 6, 7 or 100, so the defaults (1 and 3) give
     * false.
     */
    public boolean isSourcePqOrHlg() {
        return sourceType == 6
                && (sourceTransfer == 6 || sourceTransfer == 7 || sourceTransfer == 100);
    }

    /**
     * Applies the same test as isSourcePqOrHlg to the target fields.
     */
    public boolean isTargetPqOrHlg() {
        return targetType == 6
                && (targetTransfer == 6 || targetTransfer == 7 || targetTransfer == 100);
    }
}
