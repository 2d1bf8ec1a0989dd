package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

/**
 * Holds a sticker's type, picture path and config item, all null until set.
 */
public class StickerBean {

    /**
     * type
     */
    private String type;

    /**
     * picSrcPath
     */
    private String picSrcPath;

    /**
     * config item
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
     * get pic src path
     *
     * @return pic src path
     */
    public String getPicPath() {
        // Reads picSrcPath. The getter is named differently from setPicSrcPath, so bean-property
        // tools see picPath and picSrcPath as two separate properties.
        return picSrcPath;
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
     * set config item
     *
     * @param configs config item
     */
    public void setConfigs(ConfigItemBean configs) {
        this.configs = configs;
    }

    /**
     * set pic src path
     *
     * @param picSrcPath pic src path
     */
    public void setPicSrcPath(String picSrcPath) {
        this.picSrcPath = picSrcPath;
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
