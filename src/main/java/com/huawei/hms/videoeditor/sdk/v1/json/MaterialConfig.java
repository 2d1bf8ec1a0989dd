/*
 * Top-level holder of a material configuration: minimum version, version and type strings, plus a
 * BaseMaterial and an EffectMaterial, each stored and returned unchanged through plain accessors.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialConfig {
    /**
     * minVersion and version are kept as strings, so any comparison between them is left to
     * callers.
     */
    private String minVersion;

    private String version;

    private String type;

    private BaseMaterial baseMaterial;

    /**
     * The shader, sticker and filter parts are reached through this EffectMaterial.
     */
    private EffectMaterial effect;

    public BaseMaterial getBaseMaterial() {
        return baseMaterial;
    }

    public EffectMaterial getEffect() {
        return effect;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setBaseMaterial(BaseMaterial baseMaterial) {
        this.baseMaterial = baseMaterial;
    }

    public void setEffect(EffectMaterial effect) {
        this.effect = effect;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
