package com.huawei.hms.audioeditor.sdk.hianalytics;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;

/**
 * Basic model of App info
 *
 */
public class AppInfo2 {

    private String packageName;

    private String appId;

    private boolean openHa;

    private String version;

    private String appName;

    private String countryCode;

    /**
     * Fields appear in a different order than declared: openHa comes after appName in the text.
     */
    @Override
    public String toString() {
        return TextBuilder.append(TextBuilder.append(TextBuilder
                .append(TextBuilder.append(TextBuilder.append("AppInfo{packageName='"), packageName, '\'', ", appId='"),
                        appId, '\'', ", version='"), version, '\'', ", appName='"), appName, '\'', ", openHa=")
                .append(openHa).append(", countryCode='").append(countryCode).append('\'').append('}').toString();
    }

    /**
     * default constructor
     */
    public AppInfo2() {
    }

    /**
     * AppInfo
     *
     * @param packageName packageName
     * @param appId appId
     * @param version version
     * @param appName appName
     * @param openHaServer open hiananlytics server
     * @param mapUrl country code
     */
    public AppInfo2(String packageName, String appId, String version, String appName, boolean openHaServer,
        String mapUrl) {
        // With the default constructor, all string fields stay null and openHa stays false.
        this.packageName = packageName;
        this.appId = appId;
        this.version = version;
        this.appName = appName;
        // openHa has no getter and is only read by toString.
        this.openHa = openHaServer;
        // The mapUrl argument is stored as the country code; getCountryCode returns it and it is
        // reported under "country".
        this.countryCode = mapUrl;
    }

    /**
     * get AppId
     *
     * @return result
     */
    public String getAppId() {
        return appId;
    }

    /**
     * get app name
     *
     * @return result
     */
    public String getAppName() {
        return appName;
    }

    /**
     * get Country Code
     *
     * @return result
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * get Package Name
     *
     * @return result
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * get version
     *
     * @return result
     */
    public String getVersion() {
        return version;
    }

}
