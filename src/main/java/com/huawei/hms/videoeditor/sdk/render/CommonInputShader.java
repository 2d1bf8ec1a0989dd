package com.huawei.hms.videoeditor.sdk.render;

/**
 * Opens main with the colour the following steps work on.
 */
public final class CommonInputShader extends ShaderFragmentBase {
    @Override
    public String getBody() {
        return "vec4 rgba = vec4(0.0);\n";
    }

    @Override
    public String getName() {
        return "CommonInput";
    }
}
