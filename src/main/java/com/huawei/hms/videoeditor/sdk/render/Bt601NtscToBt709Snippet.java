/*
 * Supplies a GLSL shader piece that multiplies a pixel's RGB by a fixed 3x3 matrix and clamps each
 * channel to 0..1. getBody calls the function that getFunctions declares.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Bt601NtscToBt709Snippet extends ShaderFragmentBase {
    @Override
    public final String getName() {
        return "RgbBt601NtscToBt709";
    }

    @Override
    public final String getFunctions() {
        return "vec3 Bt601NtscToBt709(vec3 rgb) { // ntsc 525-line\n" +
               "    const mat3 matrix = mat3(0.939542, 0.017772, -0.001622, 0.050181, 0.965793, -0.004370, 0.010277, 0.016435, 1.005992);\n" +
               "    return clamp(matrix * rgb, 0.0, 1.0);\n" +
               "}\n";
    }

    @Override
    public final String getBody() {
        return "rgba.rgb = Bt601NtscToBt709(rgba.rgb);\n";
    }
}
