/*
 * Handles the network side of a model download. getRequestBody builds the query JSON that is sent
 * to the path from getRequestUrl. The other parsing methods read the response body into
 * ModelUrlQueryResponse and take its first ModelUrl for the download address, an event tag and the
 * zip file name. handleRequestFail always throws an AIException whose code depends on retCode.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.utils.PhoneTypeUtils;

public class DownloadManager extends ModelDownloadStrategy {
    @Override
    @KeepOriginal
    public String getDownloadUrl(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(
            response.getResponseBody(), ModelUrlQueryResponse.class);
        if (fromJson.getData() != null && !fromJson.getData().isEmpty()
            && fromJson.getData().get(0).getDownloadUrl() != null
            && !fromJson.getData().get(0).getDownloadUrl().isEmpty()) {
            // Returns null unless the first entry has a non-empty address.
            return fromJson.getData().get(0).getDownloadUrl();
        }
        return null;
    }

    @Override
    @KeepOriginal
    public String getHaField(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (fromJson.getData() == null || fromJson.getData().size() == 0) {
            SmartLog.e("DownloadManager", "download model failed:" + response.getResponseBody());
            // Logs the raw body and returns an empty tag when no entry exists.
            return "";
        }
        ModelUrl modelInfo = fromJson.getData().get(0);
        // For model "abc" this gives "VIDEO-EDITOR-ModuleDownload-abc-1"; the trailing 1 is fixed.
        String desEn = "VIDEO-EDITOR-ModuleDownload" + "-" + modelInfo.getModelName() + "-" + 1;
        return desEn;
    }

    @Override
    @KeepOriginal
    public String getModelFileName(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelListFromPortal = gson.fromJson(
            response.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelListFromPortal.getData() != null && !modelListFromPortal.getData().isEmpty()) {
            ModelUrl modelUrl = modelListFromPortal.getData().get(0);
            // For name "abc", accuracy level "L" and version "1.0.2", this gives
            // "videoeditorkit-abc-L-1.0.2.zip".
            return "videoeditorkit" + "-" + modelUrl.getModelName() + "-" + modelUrl.getModelAccuracyLevel()
                + "-" + modelUrl.getModelVersion() + ".zip";
        }
        return null;
    }

    @Override
    @KeepOriginal
    public String getRequestBody(AIRemoteModel model) {
        // The accuracy level sent is the phone type from PhoneTypeUtils, so the portal can choose
        // a model for the device; modelLevel and status are both fixed at 1.
        ModelQueryRequest request =
            new ModelQueryRequest(model.getModelName(), PhoneTypeUtils.getPhoneType(), 1, 1);
        Gson gson = new Gson();
        String requestJson = gson.toJson(request);
        SmartLog.i("DownloadManager", "requestJson==" + requestJson);
        return requestJson;
    }

    @Override
    @KeepOriginal
    public void handleRequestFail(ModelResponse response) throws AIException {
        // 鉴权失败
        Gson gson = new Gson();
        ModelUrlQueryResponse modelListFromPortal = gson.fromJson(
            response.getResponseBody(), ModelUrlQueryResponse.class);
        // Gson returns null for a null body, so this check sends that case to the generic failure
        // below.
        String retCode = modelListFromPortal == null ? null : modelListFromPortal.getRetCode();
        // Only retCode "8002" maps to error code 19 (token invalid or expired). Every other code,
        // including null, maps to code 2, so this method never returns normally.
        if ("8002".equals(retCode)) {
            throw new AIException("Token is invalid or expired", 19);
        } else {
            throw new AIException("Download model failed", 2);
        }
    }

    @Override
    @KeepOriginal
    public String getRequestUrl() {
        // Only the path is given here; no host is part of it.
        return "/v1/model/queryModel";
    }
}
