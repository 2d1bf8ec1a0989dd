package com.huawei.hms.videoeditor.sdk.v1.bean;

import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

/**
 * Holds a shader's type, image path, shader path and config item. No field is checked or given a
 * default, so each stays null until set. The config item is kept by reference, so changes made
 * through getConfigs are seen by every holder of the same instance.
 */
public class ShaderBean {
    /**
     * shader type
     */
    private String type;

    /**
     * image path
     */
    private String imagePath;

    /**
     * shader path
     */
    private String shaderPath;

    /**
     * shader configs
     */
    private ConfigItemBean configs;

    /**
     * get configItemBean
     *
     * @return configItemBean
     */
    public ConfigItemBean getConfigs() {
        return configs;
    }


    /**
     * get image path
     *
     * @return image path
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * get shaderPath
     *
     * @return String shaderPath
     */
    public String getShaderPath() {
        return shaderPath;
    }

    /**
     * get type
     *
     * @return shader type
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
     * set image path
     *
     * @param imagePath image path
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * set shader path
     *
     * @param shaderPath shader path
     */
    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    /**
     * set type
     *
     * @param type shader type
     */
    public void setType(String type) {
        this.type = type;
    }
}
