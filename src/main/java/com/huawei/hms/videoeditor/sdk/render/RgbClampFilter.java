/*
 * Emits a fragment that clamps rgba.rgb to minValue..maxValue, here 0 and 1, and names it after
 * both bounds.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Locale;

public final class RgbClampFilter extends ShaderFragmentBase
{
    /**
     *
     * lower range for rgb values
     */
    private float minValue = 0.0f;

    /**
     *
     * upper range for rgb values
     */
    private float maxValue = 1.0f;

    @Override
    public final String getBody()
    {
        // Locale.US makes %f print a dot decimal separator, as GLSL requires, giving
        // clamp(rgba.rgb, 0.000000, 1.000000).
        String body = String.format(Locale.US, "rgba.rgb = clamp(rgba.rgb, %f, %f);\n", minValue, maxValue);
        return body;
    }

    @Override
    public final String getName()
    {
        // Both bounds are in the name, for example "RgbClamp0.0000001.000000", so fragments with
        // different bounds get different names.
        String key = String.format(Locale.US, "RgbClamp%f%f", minValue, maxValue);
        return key;
    }

}
