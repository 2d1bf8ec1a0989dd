/*
 * Loads an effect material from a directory's config.json and turns it into a shader or a
 * color-filter descriptor. create rejects an empty path, and the constructor then parses the
 * config once and keeps the effect material, or null if parsing or a type check fails.
 * getShaderBean and getColorFilterBean each return null unless the stored material has the
 * matching type and section. They resolve the file names in that section against the directory
 * path.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.v1.bean.ColorFilterBean;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;
import com.huawei.hms.videoeditor.sdk.v1.json.EffectMaterial;
import com.huawei.hms.videoeditor.sdk.v1.json.MaterialConfig;

import java.io.File;

public final class EffectMaterialAnalyzer {
    private String path;
    private EffectMaterial material;

    private EffectMaterialAnalyzer(String path) {
        // material is null whenever loading fails. Both bean getters check for that case, while
        // getMaterial returns the value as it is.
        this.material = loadMaterial(path);
        this.path = path;
    }


    /**
     * A null or empty path returns null without reading any file. Any other path builds an
     * analyzer even when loading fails, so callers still need to check the material.
     */
    public static EffectMaterialAnalyzer create(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new EffectMaterialAnalyzer(path);
    }

    private EffectMaterial loadMaterial(String path) {
        // Reads the file at directory plus separator plus "config.json". For example, "/m/glow"
        // reads "/m/glow/config.json" on a slash-separated system.
        String fileContent = FileUtil.readJsonFile(MessageBuilder.create(path).append(File.separator).append("config.json").toString());
        MaterialConfig materialConfig = EffectConfigParser.parseJson(fileContent, MaterialConfig.class);
        if (materialConfig == null || materialConfig.getType() == null) {
            SmartLog.e("MaterialAnalyer", MessageBuilder.create("Parse configJson error or type is null, json length = ").append(fileContent == null ? 0 : fileContent.length()).toString());
            return null;
        }
        // Only a config whose type is exactly "effect" yields a material. Other types are reported
        // together with the path and rejected.
        if (!"effect".equals(materialConfig.getType())) {
            ApkUtilBridge.forward("This path not effect material:", path, "MaterialAnalyer");
            return null;
        }
        EffectMaterial effectMaterial = materialConfig.getEffect();
        if (effectMaterial == null) {
            ApkUtilBridge.forward("Parse effect error or type is null", path, "MaterialAnalyer");
            return null;
        }
        return effectMaterial;
    }

    public final ShaderBean getShaderBean() {
        if (this.material == null) {
            return null;
        }
        if (!"shader".equals(this.material.getType())) {
            return null;
        }

        if (this.material.getShader() == null) {
            return null;
        }
        ShaderBean shaderBean = new ShaderBean();
        // Relative names in the shader section become paths under the material directory. For
        // example, "a.glsl" under "/m/glow" becomes "/m/glow/a.glsl".
        shaderBean.setShaderPath(this.path + File.separator + this.material.getShader().getShaderPath());
        shaderBean.setImagePath(this.path + File.separator + this.material.getShader().getSourcePath());
        shaderBean.setConfigs(this.material.getShader().getConfig());
        shaderBean.setType(this.material.getShader().getType());
        return shaderBean;
    }

    public final EffectMaterial getMaterial() {
        return material;
    }


    public final ColorFilterBean getColorFilterBean() {
        if (this.material == null) {
            return null;
        }
        if (!"filter".equals(this.material.getType())) {
            return null;
        }
        if (this.material.getFilter() == null) {
            return null;
        }
        ColorFilterBean colorFilterBean = new ColorFilterBean();
        // The filter's source name is joined to the directory in the same way to form the LUT
        // path.
        colorFilterBean.setLutPath(this.path + File.separator + this.material.getFilter().getSource());
        colorFilterBean.setConfigs(this.material.getFilter().getConfig());
        return colorFilterBean;
    }
}
