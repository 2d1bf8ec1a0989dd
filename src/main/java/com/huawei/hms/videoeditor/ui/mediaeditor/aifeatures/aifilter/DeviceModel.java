/*
 * Holds one key/value pair of configuration as two plain strings. Either string may be null,
 * because no setter checks its argument.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * One configuration entry of the server: a key and its value.
 */
@KeepOriginal
public class DeviceModel {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceModel{key='" + key + "', value='" + value + "'}";
    }
}
