/*
 * Plain data holder for a custom shader entry: a type string, a source path, a shader path and a
 * ConfigItemBean of settings.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class CustomShader {

    private String type;

    private String sourcePath;

    private String shaderPath;

    /**
     * This is the shared ConfigItemBean type, which carries blend mode, blend align, image type,
     * intensity and shader type values.
     */
    private ConfigItemBean config;

    public ConfigItemBean getConfig() {
        return config;
    }

    public String getShaderPath() {
        return shaderPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getType() {
        return type;
    }

    public void setConfig(ConfigItemBean config) {
        this.config = config;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setType(String type) {
        this.type = type;
    }
}
