package com.huawei.hms.videoeditor.sdk.render;

import java.util.Locale;

/**
 * Image Filter
 */
public final class RgbLuminRemappingFilter extends ShaderFragmentBase {
    private float numerator;

    private float denominator;

    public RgbLuminRemappingFilter(float numerator, float denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Scales "rgba.rgb" by numerator / denominator.
     *
     * @return The shader body, or an empty string when the denominator is not positive.
     */
    @Override
    public final String getBody() {
        // A non-positive denominator yields no body, which avoids dividing by zero.
        if (denominator <= 0) {
            return "";
        }
        // Locale.US keeps '.' as the decimal separator, which GLSL needs. For example, 2 and 4
        // give "rgba.rgb * 2.000000 / 4.000000", which halves the colour.
        return String.format(Locale.US, "rgba.rgb = rgba.rgb * %f / %f;\n", numerator, denominator);
    }

    /**
     * Cache key for the shader, built from both factors.
     */
    @Override
    public final String getName() {
        return String.format(Locale.US, "RgbLuminRemapping2%f%f", numerator, denominator);
    }
}
