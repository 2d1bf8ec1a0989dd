package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

/**
 * Holds a filter's type, LUT path and config item. No field is checked or given a default, so each
 * stays null until its setter runs, and getConfigs returns the stored instance, not a copy.
 */
public class ColorFilterBean {
    /**
     * filter type
     */
    private String type;

    /**
     * lut path
     */
    private String lutPath;

    /**
     * filter configs
     */
    private ConfigItemBean configs;


    /**
     * get config item
     *
     * @return config item
     */
    public ConfigItemBean getConfigs() {
        return configs;
    }

    /**
     * get lut path
     *
     * @return lut path
     */
    public String getLutPath() {
        return lutPath;
    }

    /**
     * get type
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * set configs
     *
     * @param configs configs
     */
    public void setConfigs(ConfigItemBean configs) {
        this.configs = configs;
    }

    /**
     * set lut path
     *
     * @param lutPath lut path
     */
    public void setLutPath(String lutPath) {
        this.lutPath = lutPath;
    }

    /**
     * set type
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }
}
