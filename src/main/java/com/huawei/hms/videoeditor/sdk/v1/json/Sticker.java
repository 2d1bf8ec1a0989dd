/*
 * Plain data holder for a sticker entry: a source string, a type string and a ConfigItemBean of
 * settings, with no checks in its setters.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class Sticker {
    private String source;

    /**
     * type is stored as given; nothing limits it to a fixed set of values.
     */
    private String type;

    private ConfigItemBean config;

    public ConfigItemBean getConfig() {
        return config;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setConfig(ConfigItemBean config) {
        this.config = config;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
