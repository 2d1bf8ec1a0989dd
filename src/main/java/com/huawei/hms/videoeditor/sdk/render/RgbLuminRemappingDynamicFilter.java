/*
 * Shader fragment that rescales each pixel's RGB by luminance divided by the float uniform
 * luminTarget.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class RgbLuminRemappingDynamicFilter extends ShaderFragmentBase {
    @Override
    public final HashMap<String, Material2.UniformType> getUniforms() {
        this.uniformTypes.put("luminTarget", Material2.UniformType.FLOAT);
        return this.uniformTypes;
    }

    @Override
    public final String getDeclarations() {
        return "uniform float luminTarget;\n";
    }

    @Override
    public final String getBody() {
        // Example: luminance 0.3 with luminTarget 0.6 halves each channel; luminance above the
        // target brightens.
        return "rgba.rgb = rgba.rgb * luminance / luminTarget;\n";
    }

    @Override
    public final String getName() {
        return "RgbLuminRemappingDynamic";
    }
}
