/*
 * Supplies one GLSL function and one body line for the operator chain. The body rewrites rgba.rgb
 * in place, so a variable named rgba must already be declared in the composed main.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * PQ (SMPTE ST 2084) encoding of linear light normalised to 10000 nits.
 */
public final class PqInverseFilter extends ShaderFragmentBase {
    @Override
    public String getFunctions() {
        return "vec3 PqInverse(vec3 value) {\n"
            + "    const float m1 = 0.1593017578125;\n"
            + "    const float m2 = 78.84375;\n"
            + "    const float c1 = 0.8359375;\n"
            + "    const float c2 = 18.8515625;\n"
            + "    const float c3 = 18.6875;\n"
            + "    vec3 lm = pow(clamp(value, 0.0, 1.0), vec3(m1));\n"
            + "    return pow((c1 + c2 * lm) / (1.0 + c3 * lm), vec3(m2));\n"
            + "}\n";
    }

    @Override
    public String getBody() {
        return "rgba.rgb = PqInverse(rgba.rgb);\n";
    }

    @Override
    public String getName() {
        // The name is the key for adding the function only once per composed shader.
        return "RgbPqInverse";
    }
}
