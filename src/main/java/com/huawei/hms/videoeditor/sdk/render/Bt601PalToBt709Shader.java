package com.huawei.hms.videoeditor.sdk.render;

public final class Bt601PalToBt709Shader extends ShaderFragmentBase {

    @Override
    public String getFunctions() {
        // GLSL mat3 takes its nine values column by column. The result is clamped to 0..1.
        return "vec3 Bt601PalToBt709(vec3 rgb) { // pal 525-line\n"
            + "    const mat3 matrix = mat3(0.939542, 0.017772, -0.001622, 0.050181, 0.965793, -0.004370, 0.010277, 0.016435, 1.005991);\n"
            + "    return clamp(matrix * rgb, 0.0, 1.0);\n"
            + "}\n";
    }

    @Override
    public String getBody() {
        // Expects the enclosing shader to declare a vec4 named rgba.
        return "rgba.rgb = Bt601PalToBt709(rgba.rgb);\n";
    }

    @Override
    public String getName() {
        return "RgbBt601PalToBt709";
    }
}
