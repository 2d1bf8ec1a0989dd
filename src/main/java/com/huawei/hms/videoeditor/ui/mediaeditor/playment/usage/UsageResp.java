/*
 * Usage reply filled by Gson in UsageConverter: an integer auth result, a signature string and a
 * long timestamp, plus the fields of BaseCloudResp. Fields the reply lacks keep their defaults of
 * 0 or null.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.playment.usage;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class UsageResp extends BaseCloudResp {
    private int authResult;

    private String signature;

    private long timestamp;

    public int getAuthResult() {
        return authResult;
    }

    public String getSignature() {
        return signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAuthResult(int authResult) {
        this.authResult = authResult;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
