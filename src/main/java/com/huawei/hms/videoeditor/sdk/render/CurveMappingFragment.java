/*
 * Supplies a shader fragment that remaps RGB through a 2D lookup texture: the column comes from
 * the brightest of the three channels and the row from each channel's own value, so the curve
 * applied to a channel depends on the pixel's peak level.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class CurveMappingFragment extends ShaderFragmentBase {
    @Override
    public final HashMap<String, Material2.UniformType> getUniforms() {
        // Adds to the inherited uniformTypes map and returns that same map, so both uniforms join
        // any already registered there.
        this.uniformTypes.put("curve", Material2.UniformType.TEXTURE);
        this.uniformTypes.put("curveSize", Material2.UniformType.FLOAT);
        return this.uniformTypes;
    }

    @Override
    public final String getFunctions() {
        // The mix calls map 0..1 onto texel centres; for lutSize 256 they span 0.5/256 to
        // 255.5/256, and only the red channel of each lookup is kept for the output channel.
        return "uniform sampler2D curve;\n" + "uniform float curveSize;\n"
                + "vec3 CurveMappingLutForward(in sampler2D lut, float lutSize, vec3 color) {\n" + "    vec3 ret;\n"
                + "    float idxUpper = (lutSize - 0.5) / lutSize;\n" + "    float idxLower = 0.5 / lutSize;\n"
                + "    float maxRGB = max(color.r, max(color.g, color.b));\n"
                + "    float maxRgbIdx = mix(idxLower, idxUpper, maxRGB);\n"
                + "    ret.r = texture(lut, vec2(maxRgbIdx, mix(idxLower, idxUpper, color.r))).r;\n"
                + "    ret.g = texture(lut, vec2(maxRgbIdx, mix(idxLower, idxUpper, color.g))).r;\n"
                + "    ret.b = texture(lut, vec2(maxRgbIdx, mix(idxLower, idxUpper, color.b))).r;\n" + "    return ret;\n"
                + "}\n";
    }

    @Override
    public final String getBody() {
        return "rgba.rgb = CurveMappingLutForward(curve, curveSize, rgba.rgb);\n";
    }

    @Override
    public final String getName() {
        return "RgbHdr2SdrMappingLutForward";
    }
}
