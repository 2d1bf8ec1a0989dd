/*
 * Drives the model download request. getRequestBody builds the JSON query that is posted to the
 * path from getRequestUrl. Each response-reading method parses the body again with Gson and uses
 * only the first data entry to get the download URL, a tag string or the archive file name.
 * handleRequestFail turns a failed response into an AIException.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;

public class DownloadManager extends ModelDownloadStrategy {
    @Override
    @KeepOriginal
    public String getDownloadUrl(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        // A null or empty URL in the first entry is reported as null, the same as an empty result.
        if (fromJson.getData() == null || fromJson.getData().isEmpty() ||
                fromJson.getData().get(0).getDownloadUrl() == null ||
                fromJson.getData().get(0).getDownloadUrl().isEmpty()) {
            return null;
        }
        return fromJson.getData().get(0).getDownloadUrl();
    }

    @Override
    @KeepOriginal
    public String getHaField(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (fromJson.getData() == null || fromJson.getData().size() == 0) {
            SmartLog.e("DownloadManager", LogMessageBuilder.newBuilder("download model failed:")
                    .append(response.getResponseBody())
                    .toString());
            // Returns an empty string rather than null after logging the raw body.
            return "";
        }

        ModelUrl modelUrl = fromJson.getData().get(0);
        // Model name face gives VIDEO-EDITOR-ModuleDownload-face-2; the trailing 2 matches the
        // model level sent in getRequestBody.
        return LogMessageBuilder.newBuilder("VIDEO-EDITOR-ModuleDownload-")
                .append(modelUrl.getModelName())
                .append("-")
                .append(2)
                .toString();
    }

    @Override
    @KeepOriginal
    public String getModelFileName(ModelResponse response) {
        String responseBody = response.getResponseBody();
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = fromJson.getData().get(0);
        // Joins the name, accuracy level and version and adds a .zip suffix, so face, L and 1.0
        // give videoeditorkit-face-L-1.0.zip; a null part is appended as the text null.
        return LogMessageBuilder.newBuilder("videoeditorkit-")
                .append(modelUrl.getModelName())
                .append("-")
                .append(modelUrl.getModelAccuracyLevel())
                .append("-")
                .append(modelUrl.getModelVersion())
                .append(".zip")
                .toString();
    }

    @Override
    @KeepOriginal
    public String getRequestBody(AIRemoteModel model) {
        // The phone CPU type goes in as the accuracy level, with model level 2 and status 1;
        // modelSource keeps its default.
        ModelQueryRequest modelRequest = new ModelQueryRequest(model.getModelName(),
                CpuTypeUtils.getPhoneType(), 2, 1);
        Gson gson = new Gson();
        String requestJson = gson.toJson(modelRequest);
        SmartLog.d("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @Override
    @KeepOriginal
    public void handleRequestFail(ModelResponse response) throws AIException {
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(response.getResponseBody(),
                ModelUrlQueryResponse.class);
        // Always throws: return code 8002 maps to error code 19, and any other code or a null
        // parse result maps to code 2.
        if (fromJson != null && "8002".equals(fromJson.getRetCode())) {
            throw new AIException("Token is invalid or expired", 19);
        } else {
            throw new AIException("Download model failed", 2);
        }
    }

    @Override
    @KeepOriginal
    public String getRequestUrl() {
        return "/v1/model/queryModel";
    }
}
