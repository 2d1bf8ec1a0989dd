/*
 * Holds a query result made of a return message, a return code and a list of ModelUrl entries.
 * Only the list has a setter in this class.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data;

import java.util.List;

@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class ModelUrlQueryResponse {

    private String retMsg;

    private String retCode;

    private List<ModelUrl> data;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ModelUrl> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setData(List<ModelUrl> data) {
        this.data = data;
    }
}
