package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Answer to LongAftBlockRequest. retCode "0" is success; a three-character code is an HTTP status, "-1" missing headers, "197"-"199" no answer.
 */
public class LongAftBlockUploadMetaResponse {
    private String retCode;
    private String retMsg;
    private LongAftBlockUploadMeta result;

    public LongAftBlockUploadMetaResponse() {
    }

    public LongAftBlockUploadMetaResponse(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public LongAftBlockUploadMeta getResult() {
        return result;
    }
}
