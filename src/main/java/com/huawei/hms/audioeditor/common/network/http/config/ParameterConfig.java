/*
 * Mutable holder of request parameters: certificate hash, user id, app id and country code. The
 * app id and country code start with fixed defaults, while the other two start as null.
 * BaseCloudConverter reads the certificate hash from the instance held by RequestConfigManager.
 */
package com.huawei.hms.audioeditor.common.network.http.config;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public final class ParameterConfig {
    /**
     * Certificate file abstract string
     */
    private String certificateHash;

    /**
     * User id
     */
    private String userId;

    /**
     * App id
     */
    private String appId = "100";

    /**
     * country code
     */
    private String countryCode = "CN";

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

    /**
     * Setters do no checks and accept any value, including null.
     */
    public void setAppId(String str) {
        this.appId = str;
    }

    public void setCertificateHash(String str) {
        this.certificateHash = str;
    }

    public void setCountryCode(String str) {
        this.countryCode = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
