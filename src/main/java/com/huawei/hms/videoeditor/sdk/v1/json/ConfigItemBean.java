package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Settings shared by sticker, shader and filter entries. Unset fields read as null for the
 * strings, 0f for intensity and 0 for shader type. Since 0 equals
 * Constants.FILTER_SHADER_TYPE_PNG, a shader type that was never set reads as that value.
 */
@KeepOriginal
public class ConfigItemBean {
    /**
     * blend mode
     */
    private String blend_mode;
    /**
     * blend align
     */
    private String blend_align;
    /**
     * img type
     */
    private String imgType;
    /**
     * intensity
     */
    private float intensity;
    /**
     * shader type
     */
    private int shader_type;

    /**
     * getBlendAlign
     *
     * @return blendAlign
     */
    public String getBlendAlign() {
        return blend_align;
    }

    /**
     * getBlendMode
     *
     * @return blendMode
     */
    public String getBlendMode() {
        return blend_mode;
    }

    /**
     * getImgType
     *
     * @return ImgType
     */
    public String getImgType() {
        return imgType;
    }

    /**
     * getIntensity
     *
     * @return Intensity
     */
    public float getIntensity() {
        return intensity;
    }

    /**
     * getShaderType
     *
     * @return ShaderType
     */
    public int getShaderType() {
        return shader_type;
    }

    /**
     * setBlendAlign
     *
     * @param blendAlign blendAlign
     */
    public void setBlendAlign(String blendAlign) {
        this.blend_align = blendAlign;
    }

    /**
     * setBlendMode
     *
     * @param blendMode blendMode
     */
    public void setBlendMode(String blendMode) {
        this.blend_mode = blendMode;
    }

    /**
     * setImgType
     *
     * @param type ImgType
     */
    public void setImgType(String type) {
        this.imgType = type;
    }

    /**
     * setIntensity
     *
     * @param intensity intensity
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * set shader type
     *
     * @param type shader type
     */
    public void setShaderType(int type) {
        // Stored as given, with no range check against the known shader type constants.
        this.shader_type = type;
    }
}
