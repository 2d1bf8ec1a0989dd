/*
 * Stores an RGBA color as four floats. The four-float constructor takes components on a 0 to 255
 * scale and divides each by 255, so new HVEColor(255, 128, 0, 255) holds 1.0, about 0.502, 0.0 and
 * 1.0. The copy constructor copies the already scaled values unchanged.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

@KeepOriginal
public class HVEColor {
    /**
     * The red component value of a color.
     */
    public float red;

    /**
     * The green component value of a color.
     */
    public float green;

    /**
     * The blue component value of a color.
     */
    public float blue;

    /**
     * The alpha component value of a color.
     */
    public float alpha;

    /**
     * Nothing is clamped: 510 gives 2.0, and a negative input gives a negative component.
     */
    public HVEColor(float red, float green, float blue, float alpha) {
        this.red = red / 255;
        this.green = green / 255;
        this.blue = blue / 255;
        this.alpha = alpha / 255;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HVEColor hveColor = (HVEColor) o;
        return Float.compare(hveColor.red, red) == 0 &&
                Float.compare(hveColor.green, green) == 0 &&
                Float.compare(hveColor.blue, blue) == 0 &&
                Float.compare(hveColor.alpha, alpha) == 0;
    }

    @Override
    public String toString() {
        return "R: " + red + " G: " + green + " B: " + blue + " A: " + alpha;
    }

    /**
     * Throws NullPointerException on null. Copying through this constructor avoids dividing by 255
     * a second time.
     */
    public HVEColor(HVEColor color) {
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
        this.alpha = color.alpha;
    }

    @Override
    public int hashCode() {
        return Objects.hash(red, green, blue, alpha);
    }
}
