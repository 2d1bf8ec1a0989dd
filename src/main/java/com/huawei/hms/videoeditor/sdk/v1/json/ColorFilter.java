/*
 * Plain data holder that pairs a filter source string with a ConfigItemBean of settings, read and
 * written only through its getters and setters.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ColorFilter {

    private String source;

    private ConfigItemBean config;

    public ConfigItemBean getConfig() {
        return config;
    }

    public String getSource() {
        return source;
    }

    public void setConfig(ConfigItemBean config) {
        this.config = config;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
