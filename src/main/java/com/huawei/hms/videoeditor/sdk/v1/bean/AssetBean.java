/*
 * Holds one effect asset's name, type, integer version and list of resource configs through plain
 * getters and setters; isLegal reports whether at least one resource config is present.
 */
package com.huawei.hms.videoeditor.sdk.v1.bean;

import java.util.ArrayList;
import java.util.List;

public class AssetBean {
    private String effectName;

    private String effectType;

    private int version;

    /**
     * Starts as an empty list, so isLegal is false until configs are added or a list is set.
     * getResourceConfigs returns this same list, so adding to it changes isLegal.
     */
    private List<ResourceConfig> resourceConfigs = new ArrayList<>();

    public String getEffectName() {
        return effectName;
    }

    public String getEffectType() {
        return effectType;
    }

    public List<ResourceConfig> getResourceConfigs() {
        return resourceConfigs;
    }

    public int getVersion() {
        return version;
    }

    public boolean isLegal() {
        return resourceConfigs.size() > 0;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public void setResourceConfigs(List<ResourceConfig> resourceConfigs) {
        this.resourceConfigs = resourceConfigs;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
