/*
 * Mutable holder for four request parameters: an app id, a certificate hash, a country code and a
 * user id, each with a plain getter and setter. Only appId and countryCode have defaults, so
 * certificateHash and userId stay null until their setters run.
 */
package com.huawei.hms.videoeditor.common.network.http.config;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public final class ParameterConfig {
    private String appId = "100";

    /**
     * BaseCloudConverter.getCommonBody copies this value into DeviceInfo, so the request body
     * carries null here until setCertificateHash is called.
     */
    private String certificateHash;

    private String countryCode = "CN";

    private String userId;

    public String getAppId() {
        return appId;
    }

    public String getCertificateHash() {
        return certificateHash;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCertificateHash(String certificateHash) {
        this.certificateHash = certificateHash;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
