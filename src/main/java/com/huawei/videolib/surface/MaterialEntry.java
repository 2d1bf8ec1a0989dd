package com.huawei.videolib.surface;

import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.SegmentInfo;

import java.util.ArrayList;

/**
 * A material in a render thread's play list, with whether it has been handed to a decoder (or
 * loaded, for a picture) yet.
 */
class MaterialEntry implements Material {
    final Material material;

    private boolean mIsDecoded;

    MaterialEntry(Material material) {
        this.material = material;
    }

    boolean isDecoded() {
        return mIsDecoded;
    }

    void setIsDecoded(boolean isDecoded) {
        mIsDecoded = isDecoded;
    }

    @Override
    public int getMediaType() {
        return material.getMediaType();
    }

    @Override
    public int getWidth() {
        return material.getWidth();
    }

    @Override
    public int getHeight() {
        return material.getHeight();
    }

    @Override
    public String getFilePath() {
        return material.getFilePath();
    }

    @Override
    public String getFileType() {
        return material.getFileType();
    }

    @Override
    public int getRotation() {
        return material.getRotation();
    }

    @Override
    public float getAspectRatio() {
        return material.getAspectRatio();
    }

    @Override
    public int getStartTimeMs() {
        return material.getStartTimeMs();
    }

    @Override
    public int getEndTimeMs() {
        return material.getEndTimeMs();
    }

    @Override
    public ArrayList<SegmentInfo> getCurvedAnimation() {
        return material.getCurvedAnimation();
    }
}
