/*
 * Provides a shader fragment that samples the tex uniform at vTextureCoord into rgba, registering
 * tex as a texture uniform.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class TextureSampleShader extends ShaderFragmentBase {
    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public HashMap<String, Material2.UniformType> getUniforms() {
        // put replaces any earlier entry, so repeated calls keep a single tex entry in the shared
        // map.
        this.uniformTypes.put("tex", Material2.UniformType.TEXTURE);
        return this.uniformTypes;
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public String getFunctions() {
        return "uniform sampler2D tex;\n";
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public String getBody() {
        return "rgba = texture(tex, vTextureCoord);\n";
    }

    @Override // com.huawei.hms.videoeditor.sdk.render.ShaderFragmentBase
    public String getName() {
        return "SampleRgbaTexture";
    }
}
