/*
 * Holds one language tag together with the description text written in that language, filled and
 * read through plain getters and setters.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * A description in one language.
 */
@KeepOriginal
public class DescMultiLang {
    private String lang;

    private String value;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
