package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Answer to LongAftStartRequest. retCode "0" is success; a three-character code is an HTTP status, "-1" missing headers, "197"-"199" no answer.
 */
public class LongAftStartResponse {
    private String retCode;
    private String retMsg;
    private LongAftStartResult result;

    public LongAftStartResponse() {
    }

    public LongAftStartResponse(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public LongAftStartResult getResult() {
        return result;
    }
}
