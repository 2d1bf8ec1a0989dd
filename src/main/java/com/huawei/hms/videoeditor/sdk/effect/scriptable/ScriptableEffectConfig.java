/*
 * Holds a scripted effect's parsed config.json: name and type, script and resource locations,
 * shader pass, image, sprite scene and text scene lists, and default entities; effectType "filter"
 * or "mask" also fixes image animator color mode at 0.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.TextSceneConfig;

import java.util.ArrayList;
import java.util.Map;

@KeepOriginal
public class ScriptableEffectConfig {

    public int version;

    public String effectName;

    public String effectType;

    public String scriptPath;
    public String tarballFormat;
    public ArrayList<ShaderPassConfig> shaderPassConfigs;
    public ArrayList<ImageResourceConfig> imageConfigs;
    public ArrayList<String> spriteSceneConfigs;

    public ArrayList<TextSceneConfig> textSceneConfigs;

    public Map<String, Object> defaultEntities;

}
