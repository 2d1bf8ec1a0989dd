/*
 * Supplies the server-facing steps of a model download: the relative query path and the JSON
 * request body. From the query response it derives the download URL, the zip file name and a tag
 * string. Each method that reads the data list parses the body with Gson and uses only the first
 * ModelUrl, returning null or an empty string when there is none. handleRequestFail turns a failed
 * query into an AIException.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.imageseg.remote.MessageBuilder;
import com.huawei.hms.videoeditor.ai.imageseg.remote.PhoneTypeDetector;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.utils.ModelLevelUtils;

public class DownloadManager extends ModelDownloadStrategy {
    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelDownloadStrategy
    @KeepOriginal
    public String getDownloadUrl(ModelResponse modelResponse) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // A URL that is null or empty counts as absent, so callers get null rather than an empty
        // string.
        if (modelUrlQueryResponse.getData() != null && !modelUrlQueryResponse.getData().isEmpty() && ((ModelUrl) modelUrlQueryResponse.getData().get(0)).getDownloadUrl() != null && !((ModelUrl) modelUrlQueryResponse.getData().get(0)).getDownloadUrl().isEmpty()) {
            return ((ModelUrl) modelUrlQueryResponse.getData().get(0)).getDownloadUrl();
        }
        return null;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelDownloadStrategy
    @KeepOriginal
    public String getHaField(ModelResponse modelResponse) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() != null && modelUrlQueryResponse.getData().size() != 0) {
            ModelUrl modelUrl = (ModelUrl) modelUrlQueryResponse.getData().get(0);
            // Example: model "seg" with API level 4 gives "VIDEO-EDITOR-ModuleDownload-seg-4".
            return MessageBuilder.createBuilder("VIDEO-EDITOR-ModuleDownload-").append(modelUrl.getModelName()).append("-").append(ModelLevelUtils.getApiLevel()).toString();
        }
        // With no data, the raw response body is logged and an empty tag is returned.
        SmartLog.e("DownloadManager", MessageBuilder.createBuilder("download model failed:").append(modelResponse.getResponseBody()).toString());
        return "";
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelDownloadStrategy
    @KeepOriginal
    public String getModelFileName(ModelResponse modelResponse) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() != null && !modelUrlQueryResponse.getData().isEmpty()) {
            ModelUrl modelUrl = (ModelUrl) modelUrlQueryResponse.getData().get(0);
            // Example: name "image-seg", accuracy "high" and version "2.0" give
            // "videoeditorkit-image-seg-high-2.0.zip". FileManager.getModelFilePath later splits
            // this name on dashes, so the dashes inside these values decide which path it derives.
            return "videoeditorkit" + "-" + modelUrl.getModelName() + "-" + modelUrl.getModelAccuracyLevel() + "-" + modelUrl.getModelVersion() + ".zip";
        }
        return null;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelDownloadStrategy
    @KeepOriginal
    public String getRequestBody(AIRemoteModel model) {
        int apiLevel = ModelLevelUtils.getApiLevel();
        // The phone type from PhoneTypeDetector is passed as the request's accuracy level, and the
        // API level from ModelLevelUtils as its model level.
        ModelQueryRequest modelQueryRequest = new ModelQueryRequest(model.getModelName(), PhoneTypeDetector.getPhoneType(), apiLevel);
        String requestJson = new Gson().toJson(modelQueryRequest);
        SmartLog.i("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelDownloadStrategy
    @KeepOriginal
    public String getRequestUrl() {
        return "/v1/model/queryModel";
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelDownloadStrategy
    @KeepOriginal
    public void handleRequestFail(ModelResponse modelResponse) throws AIException {
        ModelUrlQueryResponse queryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // A null parse result gives no return code and falls through to the generic failure.
        String retCode = queryResponse == null ? null : queryResponse.getRetCode();
        // Every path throws. Return code "8002" maps to AIException code 19, for an invalid or
        // expired token; anything else maps to code 2.
        if ("8002".equals(retCode)) {
            throw new AIException("Token is invalid or expired", 19);
        }
        throw new AIException("Download model failed", 2);
    }
}
