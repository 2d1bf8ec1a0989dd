/*
 * Builds the model query sent to the server and reads the server's reply for the download
 * framework. getRequestBody serializes a ModelQueryRequest for the model, with the device CPU type
 * as the accuracy level. Every method that takes a response parses its body with Gson and uses
 * only the first data entry. From that entry it gets the download URL, the local archive name, a
 * tag string, or the exception to throw.
 */
package com.huawei.hms.videoeditor.ai.humantracking.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.humantracking.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.humantracking.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.humantracking.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;

public class DownloadManager extends ModelDownloadStrategy {

    @KeepOriginal
    @Override
    public String getRequestUrl() {
        return "/v1/model/queryModel";
    }

    @KeepOriginal
    @Override
    public String getHaField(ModelResponse response) {
        // Stays empty when the data list is absent or empty, and in that case the raw body is
        // logged as an error.
        String hAField = "";
        ModelUrlQueryResponse modelQueryResponse =
                new Gson().fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);

        if (modelQueryResponse.getData() != null && modelQueryResponse.getData().size() != 0) {
            ModelUrl modelUrl = modelQueryResponse.getData().get(0);
            // For server model name 'seg' this gives 'VIDEO-EDITOR-ModuleDownload-seg-1'. The
            // trailing 1 is fixed and does not come from the response.
            hAField =
                    "VIDEO-EDITOR-ModuleDownload"
                            + "-"
                            + modelUrl.getModelName()
                            + "-"
                            + 1;
        } else {
            SmartLog.e("DownloadManager", "download model failed:" + response.getResponseBody());
        }
        return hAField;
    }

    @KeepOriginal
    @Override
    public String getRequestBody(AIRemoteModel model) {
        // The level and status are both fixed at 1. The source is not passed and keeps
        // ModelQueryRequest's default.
        ModelQueryRequest modelRequest =
                new ModelQueryRequest(
                        model.getModelName(),
                        CpuTypeUtils.getPhoneType(),
                        1, 1);
        Gson googleGson = new Gson();
        String requestJson = googleGson.toJson(modelRequest);
        SmartLog.d("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @KeepOriginal
    @Override
    public String getDownloadUrl(ModelResponse response) {
        ModelUrlQueryResponse modelQueryResponse =
                new Gson().fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);
        // A null or empty URL in the first entry is reported as null, the same as an empty data
        // list.
        if (modelQueryResponse.getData() == null
                || modelQueryResponse.getData().isEmpty()
                || modelQueryResponse.getData().get(0).getDownloadUrl() == null
                || modelQueryResponse.getData().get(0).getDownloadUrl().isEmpty()) {
            return null;
        }
        return modelQueryResponse.getData().get(0).getDownloadUrl();
    }

    @KeepOriginal
    @Override
    public String getModelFileName(ModelResponse response) {
        String modelFileName;
        ModelUrlQueryResponse modelQueryResponse =
                new Gson().fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);
        if (modelQueryResponse.getData() == null || modelQueryResponse.getData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = modelQueryResponse.getData().get(0);
        // Example: name 'seg', accuracy 'arm', version '1.0' gives
        // 'videoeditorkit-seg-arm-1.0.zip'. FileManager.getModelFilePath splits this name on '-',
        // so any '-' inside the three parts changes how many pieces it sees.
        modelFileName =
                "videoeditorkit"
                        + "-"
                        + modelUrl.getModelName()
                        + "-"
                        + modelUrl.getModelAccuracyLevel()
                        + "-"
                        + modelUrl.getModelVersion()
                        + ".zip";
        return modelFileName;
    }

    @KeepOriginal
    @Override
    public void handleRequestFail(ModelResponse response) throws AIException {
        ModelUrlQueryResponse result =
                new Gson().fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);
        // Only retCode '8002' maps to code 19, the invalid or expired token case. Any other body,
        // including one that parses to null, maps to code 2. The method never returns normally.
        if (result != null && "8002".equals(result.getRetCode())) {
            throw new AIException("Token is invalid or expired", 19);
        } else {
            throw new AIException("Download model failed", 2);
        }
    }
}
