package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * A named parameter of a content as the material server describes it.
 */
@KeepOriginal
public class Param {
    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
