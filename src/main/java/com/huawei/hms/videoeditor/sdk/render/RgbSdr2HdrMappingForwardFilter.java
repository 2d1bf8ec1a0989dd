/*
 * Supplies a GLSL fragment step that maps SDR colour to HDR through a one-row luminance lookup
 * texture. getUniforms declares the texture and its size, and getFunctions emits the helpers.
 * getBody calls them on a variable named rgba that the surrounding shader must declare.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class RgbSdr2HdrMappingForwardFilter extends ShaderFragmentBase {
    @Override
    public HashMap<String, Material2.UniformType> getUniforms() {
        // Adds to the inherited uniformTypes map and returns that same map.
        uniformTypes.put("curve", Material2.UniformType.TEXTURE);
        uniformTypes.put("curveSize", Material2.UniformType.FLOAT);

        return uniformTypes;
    }

    @Override
    public String getName() {
        return "RgbSdr2HdrMappingForward";
    }

    @Override
    public String getFunctions() {
        StringBuilder sb = new StringBuilder();
        sb.append("uniform sampler2D curve;\n");
        sb.append("uniform float curveSize;\n");
        sb.append("float sdrEOTF_sdr2hdr(float e) {\n"
                + "    float l = e < 0.04045 ? (e / 12.92) : pow((e + 0.055) / 1.055, 2.4);\n"
                + "    return l;\n"
                + "}\n");
        sb.append("vec3 sdrEOTF3_sdr2hdr(vec3 e) {\n"
                + "    float r = sdrEOTF_sdr2hdr(e.r);\n"
                + "    float g = sdrEOTF_sdr2hdr(e.g);\n"
                + "    float b = sdrEOTF_sdr2hdr(e.b);\n"
                + "    return vec3(r, g, b);\n"
                + "}\n");
        // Decodes sRGB to linear, takes BT.709 luminance and samples the texture at texel-centre
        // U, so 0 and 1 land on the first and last texels. For example, lutSize 256 spans 0.00195
        // to 0.99805. Red and blue are then scaled by the new-to-old luminance ratio. Fully
        // transparent pixels return unchanged.
        sb.append("vec4 Sdr2HdrLutMappingForward(in sampler2D lut, float lutSize, vec4 sdrColor) {\n"
                + "    if (sdrColor.a <= 0.0) {return sdrColor;}\n"
                + "    vec3 ceotf = sdrEOTF3_sdr2hdr(sdrColor.rgb);\n"
                + "    float yxyz = dot(ceotf, vec3(0.2126, 0.7152, 0.0722));\n"
                + "    float idxU = mix(0.5 / lutSize, (lutSize - 0.5) / lutSize, yxyz);\n"
                + "    float yitmo = texture(lut, vec2(idxU, 0.5)).r;\n"
                + "    float r = yitmo * ceotf.r / yxyz;\n"
                + "    float b = yitmo * ceotf.b / yxyz;\n"
                + "    float g = dot(vec3(1.3982, -0.2973, -0.1010), vec3(yitmo, r, b));\n"
                + "    return vec4(vec3(r, g, b), sdrColor.a);\n"
                + "}\n");
        return sb.toString();
    }

    @Override
    public String getBody() {
        return "rgba = Sdr2HdrLutMappingForward(curve, curveSize, rgba);\n";
    }
}
