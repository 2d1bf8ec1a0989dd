/*
 * Supplies a shader fragment named RgbHlg1000ToLinear that replaces the working rgb with a
 * linear-light version of its HLG-coded value.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * Converts HLG (1000 nit) RGB to linear light.
 */
public final class HlgToLinearShader extends ShaderFragmentBase {
    /**
     * Gets the shader name.
     *
     * @return the shader name
     */
    @Override
    public String getName() {
        return "RgbHlg1000ToLinear";

    }

    /**
     * Gets the function source.
     *
     * @return the function source
     */
    @Override
    public String getFunctions() {
        // Each channel is clamped to [0,1]. Values up to 0.5 map to v*v/3 and higher ones to
        // (exp((v-c)/a)+b)/12, so 0.5 gives 0.0833 and 1.0 gives about 1.0. The result is then
        // multiplied by y to the power 0.2, where y is the luminance weighted by the BT.2020 luma
        // coefficients, and clamped again.
        return "float HLGForward_1000_linear(float value) {\n" +
            "    const float a = 0.17883277;\n" +
            "    const float b = 0.28466892;\n" +
            "    const float c = 0.55991073;\n" +
            "    float ret = clamp(value, 0.0, 1.0);\n" +
            "    if (ret <= 0.5) { ret = ret * ret / 3.0; } \n" +
            "    else { ret = (exp((ret - c) / a) + b) / 12.0; }\n" +
            "    return ret;\n" +
            "}\n" +
            "vec3 HLGForward3_1000_linear(vec3 value) {\n" +
            "    float r = HLGForward_1000_linear(value.r);\n" +
            "    float g = HLGForward_1000_linear(value.g);\n" +
            "    float b = HLGForward_1000_linear(value.b);\n" +
            "    return vec3(r, g, b);\n" +
            "}\n" +
            "vec3 HLGtoLinearLumin1000(vec3 value) {\n" +
            "    vec3 ret = HLGForward3_1000_linear(value);\n" +
            "    float y = dot(ret, vec3(0.2627, 0.6780, 0.0593));\n" +
            "    float yScale = pow(y, 0.2);\n" +
            "    ret = ret * yScale;\n" +
            "    ret = clamp(ret, 0.0, 1.0);\n" +
            "    return ret;\n" +
            "}\n";
    }

    /**
     * Gets the body source.
     *
     * @return the body source
     */
    @Override
    public String getBody() {
        // Runs in the fragment body, overwriting rgb and leaving alpha untouched.
        return "rgba.rgb = HLGtoLinearLumin1000(rgba.rgb);\n";
    }
}
