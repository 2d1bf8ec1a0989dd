/*
 * Plain holder for one box: an id, two long timestamps, a center point, a rotation and a mask
 * width and height, each read and written through its own getter and setter with no checks or
 * conversion.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HVEDataBlockBox {
    private String id;

    /**
     * Stays 0 until setCreateTime is called, since the class has no constructor that fills it; the
     * same holds for mUpdateTime.
     */
    private long mCreateTime;

    private long mUpdateTime;

    /**
     * The center, rotation and mask sizes are doubles stored exactly as passed, so no range or
     * unit is enforced here.
     */
    private double mCenterX;

    private double mCenterY;

    private double mRotation;

    private double maskWidth;

    private double maskHeight;

    public double getCenterX() {
        return mCenterX;
    }

    public double getCenterY() {
        return mCenterY;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getId() {
        return id;
    }

    public double getMaskHeight() {
        return maskHeight;
    }

    public double getMaskWidth() {
        return maskWidth;
    }

    public double getRotation() {
        return mRotation;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setCenterX(double mCenterX) {
        this.mCenterX = mCenterX;
    }

    public void setCenterY(double mCenterY) {
        this.mCenterY = mCenterY;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaskHeight(double maskHeight) {
        this.maskHeight = maskHeight;
    }

    public void setMaskWidth(double maskWidth) {
        this.maskWidth = maskWidth;
    }

    public void setRotation(double mRotation) {
        this.mRotation = mRotation;
    }

    public void setUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }
}
