/*
 * Carries the values of a signed download URL request and hands a fixed path string to BaseEvent
 * on construction. DownLoadUrlSignConverter puts authResult, code, timestamp, validPeriod and
 * signature into the body. toString prints only id and targetId.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class DownLoadUrlSignEvent extends BaseEvent {

    private String authResult;
    private String code;
    private String id;
    private String signature;
    /**
     * Read and written through getTm and setTm rather than accessors named after the field, and
     * sent in the body under the key ts.
     */
    private String timestamp;
    /**
     * Kept as a string and put into the body as given; nothing here parses or checks its value.
     */
    private String validPeriod;
    private String targetId;

    @Override
    public String toString() {
        return "DownLoadUrlEvent{" +
                "id='" + id + '\'' +
                ", targetId='" + targetId + '\'' +
                '}';
    }

    /**
     * Every instance gets the same path; the request-specific values are all set through setters
     * afterwards.
     */
    public DownLoadUrlSignEvent() {
        super("/v1/videoeditor/download/getCutContentUrl4sign");
    }

    public String getAuthResult() {
        return authResult;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getSignature() {
        return signature;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTm() {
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

    public void setId(String id) {
        this.id = id;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTm(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }
}
