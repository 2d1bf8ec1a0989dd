/*
 * Holds the parsed reply to a visitor authorization request, produced by
 * VisitorsAuthResultConverter.convert, with all five values kept as strings.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class VisitorsAuthResultResp extends BaseCloudResp {
    /**
     * Several accessors carry a Visitors prefix that the fields lack; e.g. getVisitorsTimestamp
     * reads timestamp. A Gson parse matches reply keys to field names, so renaming a field changes
     * what gets filled, while renaming an accessor does not.
     */
    public String code;
    public String authResult;
    public String timestamp;
    public String signature;
    public String validPeriod;

    public String getCode() {
        return code;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public String getVisitorsAuthResult() {
        return authResult;
    }

    public String getVisitorsSignature() {
        return signature;
    }

    public String getVisitorsTimestamp() {
        return timestamp;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }

    public void setVisitorsAuthResult(String authResult) {
        this.authResult = authResult;
    }

    public void setVisitorsSignature(String signature) {
        this.signature = signature;
    }

    public void setVisitorsTimestamp(String visitorsTimeStamp) {
        this.timestamp = visitorsTimeStamp;
    }
}
