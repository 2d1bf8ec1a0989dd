/*
 * Supplies a GLSL helper that multiplies an RGB color by a fixed 3x3 matrix (BT.601 PAL to BT.709)
 * and clamps it to 0..1. It also supplies a body line that applies the helper in place to the host
 * shader's rgba.rgb.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Bt601PalToBt709Shader extends ShaderFragmentBase {

    @Override
    public String getFunctions() {
        return "vec3 Bt601PalToBt709(vec3 rgb) { // pal 625-line\n"
            + "    const mat3 matrix = mat3(1.044043, 0.000000, 0.000000, -0.044043, 1.000000, 0.011793, 0.000000, 0.000000, 0.988207);\n"
            + "    return clamp(matrix * rgb, 0.0, 1.0);\n"
            + "}\n";
    }

    @Override
    public String getBody() {
        return "rgba.rgb = Bt601PalToBt709(rgba.rgb);\n";
    }

    @Override
    public String getName() {
        return "RgbBt601PalToBt709";
    }
}
