/*
 * Names one shader pass and gives paths to its vertex shader, fragment shader, mesh and material,
 * all null by default.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ShaderPassConfig {
    public ShaderPassConfig() {
    }

    public String name;
    public String vertexShaderPath;
    public String fragmentShaderPath;
    public String meshPath;
    public String materialPath;
}
