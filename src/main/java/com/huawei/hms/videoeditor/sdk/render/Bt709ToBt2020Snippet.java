/*
 * Supplies a GLSL function that multiplies an RGB colour by a fixed 3x3 matrix, plus a body line
 * that applies it in place to rgba.rgb.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Bt709ToBt2020Snippet extends ShaderFragmentBase {
    public Bt709ToBt2020Snippet() {
    }

    @Override
    public String getFunctions() {
        // GLSL mat3 fills column by column, so the first three numbers form the first column.
        return "vec3 Bt709ToBt2020(vec3 rgb) {\n    const mat3 matrix = mat3(0.627404, 0.069097, 0.016392, 0.329282, 0.919541, 0.088013, 0.043314, 0.011362, 0.895595);\n    return matrix * rgb;\n}\n";
    }

    @Override
    public String getBody() {
        return "rgba.rgb = Bt709ToBt2020(rgba.rgb);\n";
    }

    @Override
    public String getName() {
        return "RgbBt709ToBt2020";
    }
}
