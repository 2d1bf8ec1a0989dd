/*
 * Supplies a shader fragment that raises rgba.rgb to a fixed gamma of 2.2, clamping to [0, 1]
 * before and after.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Locale;

public final class GammaForwardShader extends ShaderFragmentBase {
    private float gamma = 2.2f;

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public String getFunctions() {
        return "float GammaForward(float value, float gamma) {\n    float tempValue = clamp(value, 0.0, 1.0);\n    tempValue = pow(tempValue, gamma);\n    tempValue = clamp(tempValue, 0.0, 1.0);\n    return tempValue;\n}\nvec3 GammaForward3(vec3 value, float gamma) {\n    vec3 tempValue = clamp(value, 0.0, 1.0);\n    tempValue = pow(tempValue, vec3(gamma));\n    tempValue = clamp(tempValue, 0.0, 1.0);\n    return tempValue;\n}\n";
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public String getBody() {
        // Locale.US keeps the dot as the decimal separator GLSL needs. %f prints six decimals,
        // giving GammaForward3(rgba.rgb, 2.200000).
        return String.format(Locale.US, "rgba.rgb = GammaForward3(rgba.rgb, %f);\n", Float.valueOf(this.gamma));
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public String getName() {
        // The gamma value is part of the name, so fragments with different gammas get distinct
        // names.
        return String.format(Locale.US, "RgbGammaForward%f", Float.valueOf(this.gamma));
    }
}
