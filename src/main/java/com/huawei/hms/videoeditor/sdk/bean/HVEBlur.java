/*
 * Holds a blur as a size plus a height and a width, all public and mutable floats. equals and
 * hashCode both use exactly these three fields, so two blurs match only when every value is
 * identical.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

@KeepOriginal
/**
 * Defines the Blur Class.
 *
 */

public class HVEBlur {
    /**
     * Size of Blur
     */
    public float BLURSIZE;

    /**
     * Height of Blur.
     */
    public float HEIGHT;

    /**
     * Width of Blur.
     */
    public float WIDTH;

    public HVEBlur(float size, float height, float width) {
        BLURSIZE = size;
        HEIGHT = height;
        WIDTH = width;
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==. This
     * agrees with the boxed Float values that Objects.hash uses in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HVEBlur hveBlur = (HVEBlur) o;
        return Float.compare(hveBlur.BLURSIZE, BLURSIZE) == 0 &&
                Float.compare(hveBlur.HEIGHT, HEIGHT) == 0 &&
                Float.compare(hveBlur.WIDTH, WIDTH) == 0;
    }

    @Override
    public String toString() {
        return "blurSize: " + BLURSIZE + " height: " + HEIGHT + " width: " + WIDTH;
    }

    @Override
    public int hashCode() {
        return Objects.hash(BLURSIZE, HEIGHT, WIDTH);
    }
}
