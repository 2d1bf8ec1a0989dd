package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Answer of the language list query.
 */
public class AftLanguageResponse {
    private String retCode;
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
