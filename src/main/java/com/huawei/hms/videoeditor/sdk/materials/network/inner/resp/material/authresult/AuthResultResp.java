/*
 * Carries the reply of the product usage request as parsed by AuthResultConverter.convert, with
 * every field kept as the string received. Gson fills the fields by name, so renaming one changes
 * which JSON key it reads.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AuthResultResp extends BaseCloudResp {
    /**
     * authResult
     */
    public String authResult;

    /**
     * code
     */
    public String code;

    /**
     * signature
     */
    public String signature;

    /**
     * timestamp
     */
    public String timestamp;

    /**
     * validPeriod
     */
    public String validPeriod;

    /**
     * Each field stays null when the reply lacks its key or when convert fell back to an empty
     * object.
     */
    public String getAuthResult() {
        return authResult;
    }

    public String getCode() {
        return code;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setAuthResult(String authResult) {
        this.authResult = authResult;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }
}
