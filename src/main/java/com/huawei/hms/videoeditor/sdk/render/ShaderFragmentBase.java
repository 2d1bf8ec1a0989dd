package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

/**
 * One step of a composed fragment shader: its name (one copy of its declarations and functions goes in per name),
 * the uniforms it samples, its declarations and functions, and the statements it adds to main.
 */
public abstract class ShaderFragmentBase {
    protected final HashMap<String, Material2.UniformType> uniformTypes = new HashMap<>();

    public String getName() {
        return getClass().getSimpleName();
    }

    public HashMap<String, Material2.UniformType> getUniforms() {
        return uniformTypes;
    }

    public String getDeclarations() {
        return "";
    }

    public String getFunctions() {
        return "";
    }

    public String getBody() {
        return "";
    }
}
