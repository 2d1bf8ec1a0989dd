package com.huawei.hms.videoeditor.apk.support;

/**
 * The FAQ service's answer to the language query: the ISO language its FAQ is shown in.
 */
public class IsoLanguageResponse {
    private String isoLanguage;

    public String getIsoLanguage() {
        return isoLanguage;
    }
}
