/*
 * Holds the allowed width and height ranges for encoding as android.util.Range values. Both stay
 * null until their setters run, so callers must set them before reading bounds.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import android.util.Range;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HVEEncodeRange {
    private Range<Integer> widthRange;

    private Range<Integer> heightRange;

    public Range<Integer> getHeightRange() {
        return heightRange;
    }

    public Range<Integer> getWidthRange() {
        return widthRange;
    }

    public void setHeightRange(Range<Integer> heightRange) {
        this.heightRange = heightRange;
    }

    public void setWidthRange(Range<Integer> widthRange) {
        this.widthRange = widthRange;
    }

}
