/*
 * An immutable record of an app's package name, app id, display name, version and country code,
 * all set once in the constructor.
 */
package com.huawei.hms.videoeditor.sdk.internal;

/**
 * The app an analytics event speaks for.
 */
public class AppInfo {
    private final String packageName;

    private final String appId;

    private final String appName;

    private final String version;

    private final String countryCode;

    /**
     * Arguments are stored as given, with no checks. HianalyticsLogUtils.assembleAppInfo passes ""
     * for missing bundle values.
     */
    public AppInfo(String packageName, String appId, String appName, String version, String countryCode) {
        this.packageName = packageName;
        this.appId = appId;
        this.appName = appName;
        this.version = version;
        this.countryCode = countryCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
