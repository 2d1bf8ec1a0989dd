/*
 * Holds the result of a visitor materials authorization request as seven string fields, none of
 * them parsed or checked here. Apart from code and validPeriod, the accessors carry a Visitors
 * prefix that the fields lack: getVisitorsRetCode reads retCode, and setVisitorsTimestamp writes
 * timestamp. The fields are also public, so callers can read or set them directly.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Visitors Materials Auth Response
 */
@KeepOriginal
public class VisitorsMaterialsAuthResp {
    public String code;

    /**
     * Kept as text, with no conversion to a duration here.
     */
    public String validPeriod;

    public String retCode;

    public String retMsg;

    public String signature;

    public String authResult;

    public String timestamp;

    public String getCode() {
        return code;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public String getVisitorsAuthResult() {
        return authResult;
    }

    public String getVisitorsRetCode() {
        return retCode;
    }

    public String getVisitorsRetMsg() {
        return retMsg;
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

    public void setVisitorsRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setVisitorsRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setVisitorsSignature(String signature) {
        this.signature = signature;
    }

    public void setVisitorsTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
