package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Answer to LongAftRequest. retCode "0" is success; a three-character code is an HTTP status, "-1" missing headers, "197"-"199" no answer.
 */
public class LongAftResponse {
    private String retCode;
    private String retMsg;
    private LongAftResult result;

    public LongAftResponse() {
    }

    public LongAftResponse(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public LongAftResult getResult() {
        return result;
    }
}
