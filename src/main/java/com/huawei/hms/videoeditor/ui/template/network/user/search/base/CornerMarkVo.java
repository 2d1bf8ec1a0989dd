/*
 * Plain data holder for one corner mark: its type, name, image url, aspect ratio and preset value.
 * Each field has a getter and setter pair, and no value is checked or converted on the way in or
 * out.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;

public class CornerMarkVo extends JsonBean {
    // Corner label type
    private int cornerType;

    /**
     * The name and url are kept as given and may be null when never set.
     */
    private String cornerMarkName;

    private String cornerMarkUrl;

    // Corner label aspect ratio
    private String aspectRatio;

    /**
     * Stored as an int with no range check; it defaults to 0 when never set.
     */
    private int preset;

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getCornerMarkName() {
        return cornerMarkName;
    }

    public String getCornerMarkUrl() {
        return cornerMarkUrl;
    }

    public int getCornerType() {
        return cornerType;
    }

    public int getPreset() {
        return preset;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCornerMarkName(String cornerMarkName) {
        this.cornerMarkName = cornerMarkName;
    }

    public void setCornerMarkUrl(String cornerMarkUrl) {
        this.cornerMarkUrl = cornerMarkUrl;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }
}
