/*
 * Shader fragment that adds a Hable tone-mapping function and its two float uniforms, luminPeak
 * and luminTarget, and applies the function to rgba.rgb in the body.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class HdrToSdrHableFilter extends ShaderFragmentBase {

    @Override
    public final HashMap<String, Material2.UniformType> getUniforms() {
        this.uniformTypes.put("luminPeak", Material2.UniformType.FLOAT);
        this.uniformTypes.put("luminTarget", Material2.UniformType.FLOAT);
        return this.uniformTypes;
    }

    @Override
    public final String getFunctions() {
        // The curve is driven by the largest channel, and all channels are scaled by the same
        // ratio, so hue is kept; hable_x(0) is 0.004/0.06 − 0.02/0.3 = 0, and a zero channel
        // maximum skips the division.
        return "uniform float luminPeak;\nuniform float luminTarget;\nfloat hable_x(float v) {\n    const float a = 0.15;\n    const float b = 0.50;\n    const float c = 0.10;\n    const float d = 0.20;\n    const float e = 0.02;\n    const float f = 0.30;\n    return (v * (v * a + b * c) + d * e) / (v * (v * a + b) + d * f) - e / f;\n}\nvec3 HableTonemapping(vec3 value) { \n    vec3 ret = value * 10000.0 / luminTarget;\n    float sig = max(ret.r, max(ret.g, ret.b));\n    float sig_orig = sig;\n    float peak = luminPeak / luminTarget;\n    sig = hable_x(sig) / hable_x(peak);\n    if (sig_orig != 0.0) ret = ret * (sig / sig_orig);\n    return ret;\n}\n";
    }

    @Override
    public final String getBody() {
        return "rgba.rgb = HableTonemapping(rgba.rgb);\n";
    }

    @Override
    public final String getName() {
        return "RgbHdr2SdrHableMappingForward";
    }
}
