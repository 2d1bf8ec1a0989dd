/*
 * Builds the model query sent to the server and reads the server's reply for the download
 * framework. getRequestBody and getRequestUrl form the request. getHaField, getDownloadUrl,
 * getModelFileName and handleRequestFail each parse the same reply body with Gson and use only its
 * first data entry.
 */
package com.huawei.hms.videoeditor.ai.imageedit.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.imageedit.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.imageedit.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.imageedit.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;

/**
 * Download Manager
 *
 */
public class DownloadManager extends ModelDownloadStrategy {
    @KeepOriginal
    @Override
    public String getRequestBody(AIRemoteModel model) {
        // The query names the model, the device's CPU type ("f16" or "f32" from CpuTypeUtils) and
        // two fixed values of 1.
        ModelQueryRequest request =
            new ModelQueryRequest(
                model.getModelName(), CpuTypeUtils.getPhoneType(), 1, 1);
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        // The full request JSON goes to the debug log on every call.
        SmartLog.d("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @KeepOriginal
    @Override
    public String getRequestUrl() {
        // This is a relative path with no host.
        return "/v1/model/queryModel";
    }

    @KeepOriginal
    @Override
    public String getHaField(ModelResponse modelResponse) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().size() == 0) {
            SmartLog.e("DownloadManager", "download model failed:" + modelResponse.getResponseBody());
            return "";
        }
        ModelUrl modelUrl = modelUrlQueryResponse.getData().get(0);
        // For a first entry named "seg" this gives "VIDEO-EDITOR-ModuleDownload-seg-1". A reply
        // with no entries gives "" and logs the raw body as an error.
        return "VIDEO-EDITOR-ModuleDownload-"
            + modelUrl.getModelName()
            + "-"
            + 1;
    }

    @KeepOriginal
    @Override
    public String getDownloadUrl(ModelResponse modelResponse) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // Returns null, not an empty string, when no usable URL came back: either the reply has no
        // entries or the first entry's URL is empty.
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().isEmpty()) {
            return null;
        }
        if (modelUrlQueryResponse.getData().get(0).getDownloadUrl() == null
            || modelUrlQueryResponse.getData().get(0).getDownloadUrl().isEmpty()) {
            return null;
        }
        return modelUrlQueryResponse.getData().get(0).getDownloadUrl();
    }

    @KeepOriginal
    @Override
    public String getModelFileName(ModelResponse modelResponse) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().isEmpty()) {
            return null;
        }
        ModelUrl responseData = modelUrlQueryResponse.getData().get(0);
        // For name "seg", accuracy level "a" and version "1.0.3", this gives
        // "videoeditorkit-seg-a-1.0.3.zip".
        return "videoeditorkit-"
            + responseData.getModelName()
            + "-"
            + responseData.getModelAccuracyLevel()
            + "-"
            + responseData.getModelVersion()
            + ".zip";
    }

    @KeepOriginal
    @Override
    public void handleRequestFail(ModelResponse modelResponse) throws AIException {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // This method always throws. retCode "8002" maps to the token error with code 19; any
        // other reply, including a body Gson parses to null, gives the generic failure with code
        // 2.
        if (modelUrlQueryResponse != null && "8002".equals(modelUrlQueryResponse.getRetCode())) {
            throw new AIException("Token is invalid or expired", 19);
        }
        throw new AIException("Download model failed", 2);
    }
}
