/*
 * Supplies the face privacy specifics for the inherited model download flow. It builds the query
 * request as JSON together with the endpoint path. It then reads the server answer back out of the
 * response body for the analytics field, the local zip name and the download URL. Each reader
 * parses the body again with Gson and looks only at the first entry of the returned data list.
 * When that list is absent or empty, the readers return "" or null instead of throwing. Failed
 * requests are turned into an AIException whose code depends on the server's return code.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.imageedit.download.utils.CpuTypeUtils;
import com.huawei.hms.videoeditor.sdk.filters.LogMessageBuilder;

/**
 * Download strategy for the face privacy model.
 */
public class DownloadManager extends ModelDownloadStrategy {
    private static final String TAG = "DownloadManager";

    @KeepOriginal
    @Override
    public String getRequestBody(AIRemoteModel remoteModel) {
        // The device's phone type goes in as the accuracy level, and model level and status are
        // both fixed at 1. The request's modelSource field keeps its built-in default and is
        // serialized along with the other fields.
        ModelQueryRequest modelQueryRequest = new ModelQueryRequest(remoteModel.getModelName(),
            CpuTypeUtils.getPhoneType(),
            1, 1);
        String requestJson = new Gson().toJson(modelQueryRequest);
        SmartLog.d(TAG, "requestJson==" + requestJson);
        return requestJson;
    }

    @KeepOriginal
    @Override
    public String getRequestUrl() {
        return "/v1/model/queryModel";
    }

    @KeepOriginal
    @Override
    public String getHaField(ModelResponse response) {
        // An empty data list is logged with the whole response body and gives an empty field, so
        // no analytics tag is built.
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(response.getResponseBody(),
            ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().size() == 0) {
            SmartLog.e(TAG, LogMessageBuilder.newBuilder("download model failed:").append(response.getResponseBody()).toString());
            return "";
        }
        ModelUrl modelUrl = modelUrlQueryResponse.getData().get(0);
        // The trailing 1 is a constant, not the model version; a first entry named "abc" yields
        // "VIDEO-EDITOR-ModuleDownload-abc-1".
        return LogMessageBuilder.newBuilder("VIDEO-EDITOR-ModuleDownload-")
            .append(modelUrl.getModelName()).append("-").append(1).toString();
    }

    @KeepOriginal
    @Override
    public String getModelFileName(ModelResponse response) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(response.getResponseBody(),
            ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().isEmpty()) {
            return null;
        } else {
            ModelUrl modelUrl = modelUrlQueryResponse.getData().get(0);
            // For example, name "abc", accuracy level "xy" and version "2.0" give
            // "videoeditorkit-abc-xy-2.0.zip". A null part is appended as it is, with no check.
            return LogMessageBuilder.newBuilder("videoeditorkit-").append(modelUrl.getModelName()).append("-")
                .append(modelUrl.getModelAccuracyLevel())
                .append("-")
                .append(modelUrl.getModelVersion())
                .append(".zip").toString();
        }
    }

    @KeepOriginal
    @Override
    public String getDownloadUrl(ModelResponse response) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(response.getResponseBody(),
            ModelUrlQueryResponse.class);
        // Only the first entry's URL is considered, so a usable URL in a later entry is ignored
        // and null is returned.
        if (modelUrlQueryResponse.getData() == null ||
            modelUrlQueryResponse.getData().isEmpty() ||
            modelUrlQueryResponse.getData().get(0).getDownloadUrl() == null ||
            modelUrlQueryResponse.getData().get(0).getDownloadUrl().isEmpty()) {
            return null;
        } else {
            return modelUrlQueryResponse.getData().get(0).getDownloadUrl();
        }
    }

    @KeepOriginal
    @Override
    public void handleRequestFail(ModelResponse modelResponse) throws AIException {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(),
            ModelUrlQueryResponse.class);
        // Only return code "8002" maps to error code 19. Any other code, and a body that parses to
        // null, both give error code 2. Both branches throw, so this method never returns
        // normally.
        if (modelUrlQueryResponse != null && "8002".equals(modelUrlQueryResponse.getRetCode())) {
            throw new AIException("Token is invalid or expired", 19);
        } else {
            throw new AIException("Download model failed", 2);
        }
    }
}
