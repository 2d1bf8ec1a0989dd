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
     * Each output channel's weights sum to 1.0 (0.655037 + 0.302160 + 0.042803), so white stays
     * white.
     */
    @Override
    public String getFunctions() {
        // this matrix is in column major order
        return ""
                + "vec3 Bt601NtscToBt2020(vec3 rgb) {\n"
                + "    const mat3 matrix = mat3(0.655037, 0.072140, 0.017114, "
                + "0.302160, 0.916632, 0.097853, "
                + "0.042803, 0.011228, 0.885033);\n"
                + "    return matrix * rgb;\n"
                + "}\n";
    }

    @Override
    public String getBody() {
        return "rgba.rgb = Bt601NtscToBt2020(rgba.rgb);\n";
    }
}
