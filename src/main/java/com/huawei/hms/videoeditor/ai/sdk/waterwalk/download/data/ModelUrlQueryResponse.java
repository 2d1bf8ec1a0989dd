/*
 * Gson fills this from a model-query response body by field name; ConfigManager and
 * DownloadManager then read retCode or the first ModelUrl entry in data.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class ModelUrlQueryResponse {
    private String retMsg;
    private String retCode;
    private List<ModelUrl> data;

    public List<ModelUrl> getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setData(List<ModelUrl> modelUrlList) {
        this.data = modelUrlList;
    }

}
