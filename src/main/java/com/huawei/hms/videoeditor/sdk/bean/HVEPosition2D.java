/*
 * Holds a 2D position as two public, mutable floats.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.NumUtil;

import java.util.Objects;

@KeepOriginal
/**
 * HVE position for 2D.
 */
public class HVEPosition2D {
    /**
     * Position of the X-axis.
     */
    public float xPos;

    /**
     * Position of the Y-axis.
     */
    public float yPos;

    public HVEPosition2D(float xPos, float yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    /**
     * The coordinates are compared with NumUtil.isEquals rather than ==. Because of the instanceof
     * check, an instance of a subclass can equal this one.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HVEPosition2D) {
            HVEPosition2D position2D = (HVEPosition2D) o;

            return NumUtil.isEquals(position2D.xPos, xPos) &&
                    NumUtil.isEquals(position2D.yPos, yPos);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "x: " + xPos + " y: " + yPos;
    }

    /**
     * Hashes the exact float values with Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(xPos, yPos);
    }
}
