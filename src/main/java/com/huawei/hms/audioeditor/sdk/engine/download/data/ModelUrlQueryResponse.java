/*
 * Maps the server's reply to a model list query: a list of entries plus a return code and message.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class ModelUrlQueryResponse {
    // The result list queried by the server
    private List<ModelUrl> retData;

    // Return code
    private String retCode;

    // Return message
    private String retMsg;

    /**
     * DownloadManager.handleRequestFail turns code "401" into a token error and any other code
     * into a download failure.
     */
    public String getRetCode() {
        return retCode;
    }

    public List<ModelUrl> getRetData() {
        return retData;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetData(List<ModelUrl> retData) {
        this.retData = retData;
    }
}
