/*
 * Builds the model query request and turns its response into what the downloader needs.
 * getRequestUrl gives the relative query path. getRequestBody serializes the model name, the CPU
 * type from CpuTypeUtils and the level from ModelLevelUtils. Each response method parses the body
 * again with Gson and uses only the first data entry to derive the download URL, a download tag or
 * the zip file name. handleRequestFail always ends by throwing an AIException whose code depends
 * on the response's return code.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.StringBuilderHelper;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.utils.CpuTypeUtils;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.utils.ModelLevelUtils;

public class DownloadManager extends ModelDownloadStrategy {

    @Override
    @KeepOriginal
    public String getRequestUrl() {
        return "/v1/model/queryModel";
    }

    @Override
    @KeepOriginal
    public String getRequestBody(AIRemoteModel aIRemoteModel) {
        // The API level fills both of the last two constructor arguments, and the CPU type is
        // "f16" or "f32".
        ModelQueryRequest modelQueryRequest = new ModelQueryRequest(aIRemoteModel.getModelName(),
                CpuTypeUtils.getCpuType(), ModelLevelUtils.getApiLevel(), ModelLevelUtils.getApiLevel());
        Gson gson = new Gson();
        String requestJson = gson.toJson(modelQueryRequest);
        SmartLog.i("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @Override
    @KeepOriginal
    public String getDownloadUrl(ModelResponse response) {
        Gson gson = new Gson();
        String responseBody = response.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        // A missing or empty URL in the first entry yields null rather than an empty string.
        if (fromJson.getData() == null || fromJson.getData().isEmpty() || fromJson.getData().get(0).getDownloadUrl() == null
                || fromJson.getData().get(0).getDownloadUrl().isEmpty()) {
            return null;
        }
        return fromJson.getData().get(0).getDownloadUrl();
    }

    @Override
    @KeepOriginal
    public String getHaField(ModelResponse response) {
        Gson gson = new Gson();
        String responseBody = response.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        // Empty data is logged together with the full response body and yields an empty string
        // instead of null.
        if (fromJson.getData() == null || fromJson.getData().size() == 0) {
            SmartLog.e("DownloadManager", StringBuilderHelper.newBuilder("download model failed:").append(response.getResponseBody()).toString());
            return "";
        }
        ModelUrl modelParameter = fromJson.getData().get(0);
        // For example, first entry name "beat" with level 1 gives
        // "VIDEO-EDITOR-ModuleDownload-beat-1".
        StringBuilder builder = StringBuilderHelper.newBuilder("VIDEO-EDITOR-ModuleDownload-").append(modelParameter.getModelName());
        int level = ModelLevelUtils.getApiLevel();
        builder.append("-").append(level);
        return builder.toString();
    }

    @Override
    @KeepOriginal
    public String getModelFileName(ModelResponse response) {
        Gson gson = new Gson();
        String responseBody = response.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return null;
        }
        ModelUrl newVersionQuery = fromJson.getData().get(0);
        // For example, name "beat", accuracy "f16" and version "2.0" give
        // "videoeditorkit-beat-f16-2.0.zip". A null accuracy or version is appended as the text
        // "null". FileManager.getModelFilePath splits this name on "-".
        StringBuilder builder = StringBuilderHelper.newBuilder("videoeditorkit-").append(newVersionQuery.getModelName());
        String modelAccuracyLevel = newVersionQuery.getModelAccuracyLevel();
        builder.append("-").append(modelAccuracyLevel);
        String version = newVersionQuery.getModelVersion();
        builder.append("-").append(version);
        builder.append(".zip");
        return builder.toString();
    }

    @Override
    @KeepOriginal
    public void handleRequestFail(ModelResponse response) throws AIException {
        Gson gson = new Gson();
        String responseBody = response.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        // Return code "8002" becomes AIException code 19. Any other code, including a body that
        // parses to null, falls through to code 2.
        final String TOKEN_INVALID = "8002";
        if (fromJson != null && TOKEN_INVALID.equals(fromJson.getRetCode())) {
            throw new AIException("Token is invalid or expired", 19);
        }
        throw new AIException("Download model failed", 2);
    }
}
