/*
 * Holds a voice type's numeric code and its name for a tracking event; code stays 0 and name null
 * until set.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * The voice type a voice-change event reports.
 */
public class VoiceTypeJsonData extends BaseJsonData {
    private int code;

    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
