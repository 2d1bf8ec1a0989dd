package com.huawei.hms.videoeditor.sdk.render;

/**
 * Supplies a GLSL function that converts a linear RGB color with a fixed 3x3 matrix, plus the
 * statement that applies it to `rgba.rgb`.
 */
public final class Bt601NtscToBt709Snippet extends ShaderFragmentBase {
    @Override
    public final String getName() {
        return "RgbBt601NtscToBt709";
    }

    @Override
    public final String getFunctions() {
        return "vec3 Bt601NtscToBt709(vec3 rgb) { // ntsc 625-line\n" +
               "    const mat3 matrix = mat3(1.044043, 0.000000, 0.000000, -0.044043, 1.000000, 0.011793, 0.000000, 0.000000, 0.988207);\n" +
               "    return clamp(matrix * rgb, 0.0, 1.0);\n" +
               "}\n";
    }

    @Override
    public final String getBody() {
        return "rgba.rgb = Bt601NtscToBt709(rgba.rgb);\n";
    }
}
