package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Answer to ShortAftRequest. retCode "0" is success; a three-character code is an HTTP status, "-1" missing headers, "197"-"199" no answer.
 */
public class ShortAftResponse {
    private String retCode;
    private String retMsg;
    private ShortAftResult result;

    public ShortAftResponse() {
    }

    public ShortAftResponse(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ShortAftResult getResult() {
        return result;
    }
}
