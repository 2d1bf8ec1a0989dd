/*
 * Holds the result of a materials authorization request as public fields: a result value, a code,
 * a request type, a return code and message, a signature, a timestamp and a validity period. Every
 * field is public and also has a plain getter and setter, so it can be read or written either way.
 * No value is checked or derived here.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsAuthResp {
    public String authResult;

    public String code;

    /**
     * The only numeric field, so it reads as 0 until it is set, while every String field starts as
     * null.
     */
    public int requestType;

    /**
     * response code
     */
    public String retCode;

    /**
     * response message
     */
    public String retMsg;

    public String signature;

    public String timestamp;

    public String validPeriod;

    /**
     * Each getter returns its public field unchanged, and each setter stores its argument without
     * checks, so a null goes straight through.
     */
    public String getAuthResult() {
        return authResult;
    }

    public String getCode() {
        return code;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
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

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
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
