/*
 * Holds one resource classification entry read from JSON: country and language codes, channel,
 * product category, brands, secret type, and default country and language codes. Each field is
 * bound through JsonKey to the JSON key of the same name. Setters exist for six of the eight
 * fields.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * 包含资源分类返回数据
 */
public final class Classification {
    /**
     * 所属国家码
     */
    @JsonKey("countriesCode")
    private String countriesCode;

    /**
     * 所属语言码
     */
    @JsonKey("languageCode")
    private String languageCode;

    @JsonKey("channel")
    private String channel;

    @JsonKey("productCategoryCode")
    private String productCategoryCode;

    @JsonKey("brands")
    private String brands;

    @JsonKey("secretType")
    private String secretType;

    /**
     * 默认国家码
     */
    @JsonKey("defaultCountryCode")
    private String defaultCountryCode;

    /**
     * 默认语言码
     */
    @JsonKey("defaultLanguageCode")
    private String defaultLanguageCode;

    /**
     * The string lists only the country, language, product category, and default country and
     * language codes under short labels. Channel, brands and secretType are left out.
     */
    @Override
    public String toString() {
        return "Classification{" + "co='" + countriesCode + '\'' + ", la='" + languageCode + '\'' + ", pr='"
                + productCategoryCode + '\'' + ", deCo='" + defaultCountryCode + '\'' + ", deLa='" + defaultLanguageCode
                + '\'' + '}';
    }

    public void setCountriesCode(String countriesCode) {
        this.countriesCode = countriesCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }


    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setProductCategoryCode(String productCategoryCode) {
        this.productCategoryCode = productCategoryCode;
    }

}
