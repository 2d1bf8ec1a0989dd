package com.huawei.hms.videoeditor.sdk.render;

/**
 * The type Output shader.
 */
public final class CommonOutputShader extends ShaderFragmentBase {
    @Override
    public String getShaderName() {
        return "CommonOutput";
    }

    @Override
    public String getBodySource() {
        // Writes the accumulated rgba to fragColor unchanged.
        return "fragColor = rgba;\n";
    }
}
