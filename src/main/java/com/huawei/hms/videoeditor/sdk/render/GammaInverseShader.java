/*
 * Supplies a GLSL fragment that undoes gamma encoding on the RGB channels: getFunctions provides
 * the helper functions, getBody the call that rewrites rgba.rgb, and getName a label that embeds
 * the gamma value.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Locale;

public final class GammaInverseShader extends ShaderFragmentBase {
    /**
     * Both helpers clamp to [0, 1] before and after pow(x, 1/gamma); with gamma 2.2 an input of
     * 0.5 becomes about 0.73.
     */
    private static final String FUNCTION_SOURCE =
            "float GammaInverse(float value, float gamma) {\n"
                    + "    float tempValue = clamp(value, 0.0, 1.0);\n"
                    + "    tempValue = pow(tempValue, 1.0 / gamma);\n"
                    + "    tempValue = clamp(tempValue, 0.0, 1.0);\n"
                    + "    return tempValue;\n"
                    + "}\n"
                    + "vec3 GammaInverse3(vec3 value, float gamma) {\n"
                    + "    vec3 tempValue = clamp(value, 0.0, 1.0);\n"
                    + "    tempValue = pow(tempValue, vec3(1.0 / gamma));\n"
                    + "    tempValue = clamp(tempValue, 0.0, 1.0);\n"
                    + "    return tempValue;\n"
                    + "}\n";

    private static final String APPLY_CODE =
            "rgba.rgb = GammaInverse3(rgba.rgb, %f);\n";

    private float gamma = 2.2f;

    @Override
    public final String getFunctions() {
        return FUNCTION_SOURCE;
    }

    @Override
    public final String getBody() {
        // Locale.US keeps a dot as the decimal separator so the GLSL literal parses; %f prints 2.2
        // as 2.200000.
        return String.format(Locale.US, APPLY_CODE, gamma);
    }

    @Override
    public final String getName() {
        return String.format(Locale.US, "RgbGammaInverse%f", gamma);
    }
}
