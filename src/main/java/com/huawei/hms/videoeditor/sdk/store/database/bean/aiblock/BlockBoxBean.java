/*
 * Holds one box's id, its creation and update times, its centre coordinates, its rotation, and its
 * mask width and height as mutable public fields. Each field has a getter and a setter that only
 * read or write it, with no validation or derived values. Because the fields are public, a direct
 * field write and a setter call change the same state.
 */
package com.huawei.hms.videoeditor.sdk.store.database.bean.aiblock;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class BlockBoxBean {
    public double mcenterX;
    public double mcenterY;
    public String id;
    public double mrotation;
    public long mcreateTime;
    public long mupdateTime;
    public double maskWidth;
    public double maskHeight;

    /**
     * Arguments run id, the two times, the centre, the rotation, then the mask size, an order
     * unlike the field declarations, so positional callers must follow this signature.
     */
    public BlockBoxBean(String id, long createTime, long updateTime, double centerX, double centerY,
                        double rotation, double maskWidth, double maskHeight) {
        this.id = id;
        this.mcreateTime = createTime;
        this.mupdateTime = updateTime;
        this.mcenterX = centerX;
        this.mcenterY = centerY;
        this.mrotation = rotation;
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
    }

    /**
     * Leaves id null and every number zero until setters or field writes fill them in.
     */
    public BlockBoxBean() {
    }

    /**
     * Getter and setter names drop the m prefix, so getCenterX reads mcenterX and setRotation
     * writes mrotation.
     */
    public double getCenterX() {
        return mcenterX;
    }

    public double getCenterY() {
        return mcenterY;
    }

    public long getCreateTime() {
        return this.mcreateTime;
    }

    public String getId() {
        return this.id;
    }

    public double getMaskHeight() {
        return this.maskHeight;
    }

    public double getMaskWidth() {
        return this.maskWidth;
    }

    public double getRotation() {
        return this.mrotation;
    }

    public long getUpdateTime() {
        return this.mupdateTime;
    }

    public void setCenterX(double centerX) {
        this.mcenterX = centerX;
    }

    public void setCenterY(double centerY) {
        this.mcenterY = centerY;
    }

    public void setCreateTime(long createTime) {
        this.mcreateTime = createTime;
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

    public void setRotation(double rotation) {
        this.mrotation = rotation;
    }

    public void setUpdateTime(long updateTime) {
        this.mupdateTime = updateTime;
    }
}
