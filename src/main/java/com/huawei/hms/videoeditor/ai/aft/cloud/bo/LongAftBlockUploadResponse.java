package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Answer to LongAftBlockUploadRequest. retCode "0" is success; a three-character code is an HTTP status, "-1" missing headers, "197"-"199" no answer.
 */
public class LongAftBlockUploadResponse {
    private String retCode;
    private String retMsg;

    public LongAftBlockUploadResponse() {
    }

    public LongAftBlockUploadResponse(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
