/*
 * Holds an app's id and package name as two mutable strings with plain getters and setters;
 * toString prints both, showing null for a field never set.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

/**
 * The app an ad request is made for.
 */
public class AssociatedApp {
    private String appId;

    private String packageName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AssociatedApp{appId=" + appId + ", packageName=" + packageName + '}';
    }
}
