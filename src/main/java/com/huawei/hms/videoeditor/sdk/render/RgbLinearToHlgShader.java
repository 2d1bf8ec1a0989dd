/*
 * Supplies GLSL text that maps linear RGB onto an HLG curve after a luminance-based scale, for use
 * by ShaderFragmentBase.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * Converts linear RGB to Hybrid Log-Gamma (HLG) for HDR display
 */
public final class RgbLinearToHlgShader extends ShaderFragmentBase {
    /**
     * Gets the identifier name for the effect
     */
    @Override
    public String getName() {
        return "RgbLinearToHlg1000";
    }

    /**
     * Gets the GLSL function definitions for HLG conversion
     */
    @Override
    public String getFunctions() {
        // Values up to 1/12 use sqrt(3x) and larger values use the log branch. The two branches
        // meet at 1/12, which gives 0.5 from both, and 1.0 maps to 1.0. The weighted sum Y is
        // taken before clamping. The factor 0.4342944819 turns the natural log into base 10, so a
        // display peak of 1000 gives gamma 1.2 and Y_scale = Y^(-1/6). For example, Y = 0.5 scales
        // the color by about 1.12.
        return "float HLGInverse_1000_linear2hlg(float value) {\n"
            + "    const float a = 0.17883277;\n"
            + "    const float b = 0.28466892;\n"
            + "    const float c = 0.55991073;\n"
            + "    float ret = clamp(value, 0.0, 1.0);\n"
            + "    if (ret <= 1.0 / 12.0) { ret = sqrt(3.0 * ret); } \n"
            + "    else { ret = a * log(12.0 * value - b) + c; }\n"
            + "    return ret;\n"
            + "}\n"
            + "vec3 HLGInverse3_1000_linear2hlg(vec3 value) {\n"
            + "    float r = HLGInverse_1000_linear2hlg(value.r);\n"
            + "    float g = HLGInverse_1000_linear2hlg(value.g);\n"
            + "    float b = HLGInverse_1000_linear2hlg(value.b);\n"
            + "    return vec3(r, g, b);\n"
            + "}\n"
            + "vec3 LinearToHLGLumin1000(vec3 value, float maxDisplayLinear) {\n"
            + "    vec3 ret;\n"
            + "    float Y = dot(vec3(0.2627, 0.6780, 0.0593), value);\n"
            + "    value = clamp(value, 0.0, 1.0);\n"
            + "    float gamma = 1.2 + 0.4 * log(maxDisplayLinear / 1000.0) * 0.4342944819;\n"
            + "    float Y_scale = pow(Y, (1.0 - gamma) / gamma);\n"
            + "    value *= Y_scale;\n"
            + "    ret = HLGInverse3_1000_linear2hlg(value);\n"
            + "    ret = clamp(ret, 0.0, 1.0);\n"
            + "    return ret;\n"
            + "}";
    }

    /**
     * Gets the main execution body of the shader fragment
     */
    @Override
    public String getBody() {
        // The body edits the shared rgba variable in place and fixes the display peak at 1000, so
        // gamma is 1.2.
        return "rgba.rgb = LinearToHLGLumin1000(rgba.rgb, 1000.0);\n";
    }
}
