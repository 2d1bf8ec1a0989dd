/*
 * Data holder for one picture entry with an int type, a url and an aspect ratio string, used
 * inside the picture lists of the search result types.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;

public class Picture extends JsonBean {
    private int type;

    private String url;

    private String aspectRatio;

    @Override
    public String toString() {
        // Unset string fields print as null inside quotes, for example url='null', while the type
        // prints as a bare number.
        return "Picture{type=" + type + ", url='" + url + '\'' + ", aspectRatio='" + aspectRatio + '\'' + '}';
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
