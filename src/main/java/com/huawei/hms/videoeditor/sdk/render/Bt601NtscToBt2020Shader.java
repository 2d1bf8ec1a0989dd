package com.huawei.hms.videoeditor.sdk.render;

/**
 * Converts RGB primaries from BT.601 NTSC to BT.2020 in place on rgba.rgb.
 */
public final class Bt601NtscToBt2020Shader extends ShaderFragmentBase {
    @Override
    public String getName() {
        return "RgbBt601NtscToBt2020";
    }

    /**
     * Each output channel's weights sum to 1.0 (0.595254 + 0.349313 + 0.055433), so white stays
     * white.
     */
    @Override
    public String getFunctions() {
        // this matrix is in column major order
        return ""
                + "vec3 Bt601NtscToBt2020(vec3 rgb) {\n"
                + "    const mat3 matrix = mat3(0.595254, 0.081243, 0.015512, "
                + "0.349313, 0.891504, 0.081911, "
                + "0.055433, 0.027253, 0.902575);\n"
                + "    return matrix * rgb;\n"
                + "}\n";
    }

    @Override
    public String getBody() {
        return "rgba.rgb = Bt601NtscToBt2020(rgba.rgb);\n";
    }
}
