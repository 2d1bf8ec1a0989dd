/*
 * Turns the server's model list reply into the download URL, stored file name and event field, and
 * builds the query sent to the fixed list path. Each response-reading method returns null for a
 * null response and parses the body with Gson. A failed request ends in an AIException unless the
 * response is null.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.engine.download.data.ModelQueryRequest;
import com.huawei.hms.audioeditor.sdk.engine.download.data.ModelUrl;
import com.huawei.hms.audioeditor.sdk.engine.download.data.ModelUrlQueryResponse;
import com.huawei.hms.audioeditor.sdk.engine.download.utils.ModelPrecisionUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Reads the newest retData entry, as ConfigManager picks it, so the file matches the hash and
 * version stored for it.
 */
public class DownloadManager extends ModelDownloadStrategy {
    /**
     * Read only by getHaField, for the model level.
     */
    private final AIRemoteModel model;

    public DownloadManager(AIRemoteModel aiRemoteModel) {
        this.model = aiRemoteModel;
    }

    @KeepOriginal
    @Override
    public String getDownloadUrl(ModelResponse response) {
        // Returns null when there is no response, no newest entry or an empty URL.
        if (response == null) {
            return null;
        }
        Gson gson = new Gson();
        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        // selectLatestUrl reads no ConfigManager state, so a fresh instance per call gives the
        // same pick as the one used for the stored config.
        ModelUrl modelUrl = new ConfigManager().selectLatestUrl(urlInfo);
        if (modelUrl == null || modelUrl.getDownloadUrl().isEmpty()) {
            return null;
        }
        return modelUrl.getDownloadUrl();
    }

    @KeepOriginal
    @Override
    public String getHaField(ModelResponse response) {
        if (response == null) {
            return null;
        }
        Gson gson = new Gson();
        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlInfo.getRetData() == null || urlInfo.getRetData().size() == 0) {
            SmartLog.e("DownloadManager", "download model failed:" + response.getResponseBody());
            return "";
        }
        // Takes the first list entry rather than the newest: an entry named "m" with model level 2
        // gives "Audio-EDITOR-ModuleDownload-m-2". An empty list gives an empty string, not null.
        ModelUrl modelUrl = urlInfo.getRetData().get(0);
        return "Audio-EDITOR-ModuleDownload-" + modelUrl.getModelName() + "-" + this.model.getModelLevel();
    }

    @KeepOriginal
    @Override
    public String getModelFileName(ModelResponse response) {
        if (response == null) {
            return null;
        }
        Gson gson = new Gson();
        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlInfo.getRetData() == null || urlInfo.getRetData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = new ConfigManager().selectLatestUrl(urlInfo);
        // Gives "audioeditorkit-<name>-<accuracy>-<version>.zip"; FileManager takes the fourth
        // hyphen-separated part as the version, so this order must stay.
        return "audioeditorkit" + "-" + modelUrl.getModelName() + "-" + modelUrl.getModelAccuracyLevel()
                + "-" + modelUrl.getModelVersion() + ".zip";
    }

    @KeepOriginal
    @Override
    public String getRequestBody(AIRemoteModel aiRemoteModel) {
        // The model level goes in as the requested version, the precision comes from
        // ModelPrecisionUtils for the model name, and status is fixed at 1.
        int version = aiRemoteModel.getModelLevel();
        ModelQueryRequest request = new ModelQueryRequest(
                aiRemoteModel.getModelName(),ModelPrecisionUtils.selectPrecision(aiRemoteModel.getModelName()),version, 1);
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        SmartLog.i("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @KeepOriginal
    @Override
    public void handleRequestFail(ModelResponse response) throws AIException {
        if (response == null) {
            return;
        }
        Gson gson = new Gson();

        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        // A retCode of "401" maps to error 19; any other code, or a body Gson parses to null, maps
        // to error 2.
        String errorCode = urlInfo == null ? null : urlInfo.getRetCode();
        if ("401".equals(errorCode)) {
            throw new AIException("Token is invalid or expired", 19);
        } else {
            throw new AIException("Download model failed", 2);
        }
    }

    @KeepOriginal
    @Override
    public String getRequestUrl() {
        return "/v1/audioeditor/download/model/list";
    }
}
