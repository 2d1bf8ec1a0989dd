/*
 * Describes one effect material: a version string, a type string and three optional parts (a
 * CustomShader, a Sticker and a ColorFilter), each stored and returned by plain accessors.
 */
package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class EffectMaterial {
    private String version;

    /**
     * Nothing here ties type to which of shader, sticker or filter is set, so any combination of
     * them can be held, including none.
     */
    private String type;

    private CustomShader shader;

    private Sticker sticker;

    private ColorFilter filter;

    public ColorFilter getFilter() {
        return filter;
    }

    public CustomShader getShader() {
        return shader;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setFilter(ColorFilter filter) {
        this.filter = filter;
    }

    public void setShader(CustomShader shader) {
        this.shader = shader;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
