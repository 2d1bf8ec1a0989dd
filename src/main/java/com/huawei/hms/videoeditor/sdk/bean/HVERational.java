/*
 * Holds a ratio as an integer numerator and denominator, with an optional display label,
 * scaleText, that starts null.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

@KeepOriginal
public class HVERational {
    /**
     * Numerator
     */
    public int num;

    /**
     * Denominator
     */
    public int dem;

    public HVERational(int num, int dem) {
        this.num = num;
        this.dem = dem;
    }

    /**
     * Only num and dem decide equality and the hash, and scaleText is ignored, so 16/9 equals 16/9
     * whatever the labels. The ratio is not reduced, so 2/1 and 4/2 are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HVERational) {
            HVERational rational = (HVERational) o;

            return rational.num == num && rational.dem == dem;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "num: " + num + " dem: " + dem;
    }

    public String getScaleText() {
        return scaleText;
    }

    @Override
    public int hashCode() {
        return Objects.hash(num, dem);
    }

    public void setScaleText(String scaleText) {
        this.scaleText = scaleText;
    }

    private String scaleText;
}
