/*
 * Holds a country code and language pair, mapped to the JSON keys countryCode and language through
 * JsonFieldName annotations.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class LanguageInfo {
    @JsonFieldName("countryCode")
    private String countryCode;
    @JsonFieldName("language")
    private String language;

    public LanguageInfo(String countryCode, String language) {
        this.countryCode = countryCode;
        this.language = language;
    }
}
