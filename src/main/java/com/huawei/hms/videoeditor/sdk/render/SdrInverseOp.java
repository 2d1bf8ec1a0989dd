/*
 * Shader fragment that applies an SDR inverse transfer curve to each RGB channel of the pixel
 * variable rgba, under the name RgbSdrInverse.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class SdrInverseOp extends ShaderFragmentBase {
    @Override
    public final String getFunctions() {
        // Linear below 0.018 (4.5*l), power curve above. For example, 0.5 gives 1.099*0.5^0.45 -
        // 0.099, about 0.705. At 0.018 both branches give about 0.081, so the curve is continuous.
        return "float SDRInverse(float l) {\n" +
            "    float e = l < 0.018 ? (l * 4.5) : (pow(l, 0.45) * 1.099 - 0.099);\n" +
            "    return e;\n" +
            "}\n" +
            "vec3 SDRInverse3(vec3 rgb) {\n" +
            "    float r = SDRInverse(rgb.r);\n" +
            "    float g = SDRInverse(rgb.g);\n" +
            "    float b = SDRInverse(rgb.b);\n" +
            "    return vec3(r, g, b);\n" +
            "}\n";
    }

    @Override
    public final String getBody() {
        return "rgba.rgb = SDRInverse3(rgba.rgb);\n";
    }

    @Override
    public final String getName() {
        return "RgbSdrInverse";
    }
}
