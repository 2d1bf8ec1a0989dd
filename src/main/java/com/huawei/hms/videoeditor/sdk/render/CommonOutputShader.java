/*
 * Supplies a shader fragment named CommonOutput whose body copies the working rgba color into
 * fragColor unchanged.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * The type Output shader.
 */
public final class CommonOutputShader extends ShaderFragmentBase {
    @Override
    public String getName() {
        return "CommonOutput";
    }

    @Override
    public String getBody() {
        return "fragColor = rgba;\n";
    }
}
