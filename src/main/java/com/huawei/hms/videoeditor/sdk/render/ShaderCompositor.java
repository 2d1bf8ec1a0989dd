/*
 * Assembles one fragment shader source from a list of shader fragments. The source holds
 * declarations first, then helper functions, then a main function whose body is every fragment's
 * body in list order. The source and the collected sampler uniforms are read through the getters
 * after compose.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ShaderCompositor {
    private String bodies;
    private String declarations;
    private String functions;
    /**
     * compose does not reset this map, so it keeps the uniforms from every earlier call. A later
     * fragment that uses the same uniform name replaces the stored type.
     */
    private HashMap<String, Material2.UniformType> samplers = new HashMap<>();
    private String shaderSource = new String();

    public final String getShaderSource() {
        return this.shaderSource;
    }

    public final HashMap<String, Material2.UniformType> getSamplers() {
        return this.samplers;
    }

    public final void compose(List<ShaderFragmentBase> list) {
        this.declarations = new String();
        this.functions = new String();
        this.bodies = new String();
        this.shaderSource = new String();
        // A null list leaves the source as an empty string.
        if (list == null) {
            SmartLog.w("ShaderCompositor", "Invalid nodes!");
            return;
        }
        // Declarations and functions are added once per fragment name; bodies are added for every fragment.
        Set<String> hashSet = new HashSet<>();
        for (ShaderFragmentBase shaderFragmentBase : list) {
            if (hashSet.add(shaderFragmentBase.getName())) {
                this.declarations = TextFormatUtil.appendText(new StringBuilder(), this.declarations, shaderFragmentBase.getDeclarations());
                this.functions = TextFormatUtil.appendText(new StringBuilder(), this.functions, shaderFragmentBase.getFunctions());
                this.samplers.putAll(shaderFragmentBase.getUniforms());
            }
            this.bodies = TextFormatUtil.appendText(new StringBuilder(), this.bodies, shaderFragmentBase.getBody());
        }
        // For example, a list that holds the SDR forward fragment twice yields its functions once
        // and a main that contains its body twice.
        this.shaderSource = this.declarations + this.functions + String.format(Locale.US, "void main(void) {\n%s}\n", new Object[]{this.bodies});
    }
}
