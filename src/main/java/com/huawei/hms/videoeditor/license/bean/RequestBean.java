/*
 * Carries a license id and feature name as two mutable strings, each starting empty rather than
 * null until a setter replaces it.
 */
package com.huawei.hms.videoeditor.license.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class RequestBean {
    private String licenseId = "";

    private String feature = "";

    public String getFeature() {
        return this.feature;
    }

    public String getLicenseId() {
        return this.licenseId;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }
}
