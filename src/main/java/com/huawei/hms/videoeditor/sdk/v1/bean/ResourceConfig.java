/*
 * Carries one asset resource as three mutable strings, name, type and path, set together by the
 * constructor and each replaceable later through its own setter.
 */
package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * One resource of an asset: its name, type and path within the asset's folder.
 */
@KeepOriginal
public class ResourceConfig {
    private String name;

    private String type;

    private String path;

    /**
     * Nothing is checked here, so null or empty values are stored as given and returned unchanged
     * by the getters.
     */
    public ResourceConfig(String name, String type, String path) {
        this.name = name;
        this.type = type;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
