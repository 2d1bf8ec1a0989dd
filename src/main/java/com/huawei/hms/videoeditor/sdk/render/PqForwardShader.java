/*
 * Shader fragment named "RgbPqForward" that applies the PQ electro-optical transfer curve to every
 * colour channel. getFunctions supplies a scalar and a vec3 version of the curve. getBody calls
 * the vec3 version on a variable named rgba, which the shader this text is spliced into must
 * declare. The constants work out to a1 ≈ 0.1593, a2 ≈ 78.84, b1 ≈ 0.8359, b2 ≈ 18.85 and b3 ≈
 * 18.69. Inputs are clamped to [0,1]: an input of 0 maps to 0, and an input of 1 gives (1 −
 * 0.8359)/(18.85 − 18.69) = 1.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class PqForwardShader extends ShaderFragmentBase {
    @Override
    public String getName() {
        return "RgbPqForward";
    }

    @Override
    public String getFunctions() {
        return "float PQForward(float value) { // eotf\n" +
                "    const float a1 = (2610.0) / (4096.0 * 4.0);\n" +
                "    const float a2 = (2523.0 * 128.0) / 4096.0;\n" +
                "    const float b1 = (3424.0) / 4096.0;\n" +
                "    const float b2 = (2413.0 *  32.0) / 4096.0;\n" +
                "    const float b3 = (2392.0 *  32.0) / 4096.0;\n" +
                "    float tempValue = clamp(value, 0.0, 1.0);\n" +
                "    tempValue = pow(tempValue, (1.0 / a2));\n" +
                "    return (pow(max(0.0, (tempValue - b1)) / (b2 - b3 * tempValue), (1.0 / a1)));\n" +
                "}\n" +
                "vec3 PQForward3(vec3 rgb) { // eotf\n" +
                "    const float a1 = (2610.0) / (4096.0 * 4.0);\n" +
                "    const float a2 = (2523.0 * 128.0) / 4096.0;\n" +
                "    const float b1 = (3424.0) / 4096.0;\n" +
                "    const float b2 = (2413.0 *  32.0) / 4096.0;\n" +
                "    const float b3 = (2392.0 *  32.0) / 4096.0;\n" +
                "    vec3 tempValue = clamp(rgb, 0.0, 1.0);\n" +
                "    tempValue = pow(tempValue, vec3(1.0 / a2));\n" +
                "    return (pow(max(vec3(0.0), (tempValue - b1)) / (b2 - b3 * tempValue), vec3(1.0 / a1)));\n" +
                "}\n";
    }

    /**
     * Only the RGB channels are converted. Alpha passes through untouched.
     */
    @Override
    public String getBody() {
        return "rgba.rgb = PQForward3(rgba.rgb);\n";
    }
}
