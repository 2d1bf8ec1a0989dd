/*
 * Shader fragment that linearizes SDR color with the inverse BT.709 transfer curve. A channel
 * below 0.081 is divided by 4.5, and any other channel becomes pow((e + 0.099) / 1.099, 1 / 0.45).
 * The body applies this to rgba.rgb.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class SdrForwardNode extends ShaderFragmentBase {
    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public final String getFunctions() {
        return "float SDRForward(float e) {\n" + "    float l = e < 0.081 ? (e / 4.5) : pow((e + 0.099) / 1.099, 1.0 / 0.45);\n" + "    return l;\n" + "}\n" + "vec3 SDRForward3(vec3 rgb) {\n" + "    float r = SDRForward(rgb.r);\n" + "    float g = SDRForward(rgb.g);\n" + "    float b = SDRForward(rgb.b);\n" + "    return vec3(r, g, b);\n" + "}\n";
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public final String getBody() {
        return "rgba.rgb = SDRForward3(rgba.rgb);\n";
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public final String getName() {
        return "RgbSdrForward";
    }
}
