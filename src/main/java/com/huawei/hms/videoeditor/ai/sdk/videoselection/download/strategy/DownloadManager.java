/*
 * Supplies the query side of a model download: the endpoint path and the JSON request body. From
 * the server's reply it also derives the download URL, the local zip name and a field built from
 * the model name. Each reply is parsed with Gson into ModelUrlQueryResponse, and only the first
 * ModelUrl in its data list is used. A failed request becomes an AIException whose code depends on
 * the reply's retCode.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data.ModelQueryRequest;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.utils.PhoneTypeDetector;

public class DownloadManager extends ModelDownloadStrategy {

    private static final String TAG = "DownloadManager";

    private static final String QUERY_URL = "/v1/model/queryModel";

    @Override
    @KeepOriginal
    public String getDownloadUrl(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        // Returns null when there is no entry, or when the first entry's URL is null or empty.
        if (result.getData() == null || result.getData().isEmpty() || ((ModelUrl) result.getData().get(0)).getDownloadUrl() == null
                || ((ModelUrl) result.getData().get(0)).getDownloadUrl().isEmpty()) {
            return null;
        }
        return ((ModelUrl) result.getData().get(0)).getDownloadUrl();
    }

    @Override
    @KeepOriginal
    public String getHaField(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (result.getData() == null || result.getData().size() == 0) {
            SmartLog.e(TAG, "download model failed:" + response.getResponseBody());
            return "";
        }
        ModelUrl modelUrl = (ModelUrl) result.getData().get(0);
        // Model name "x" gives "VIDEO-EDITOR-ModuleDownload-x-2". An empty data list gives "" and
        // logs the whole body.
        return "VIDEO-EDITOR-ModuleDownload-" + modelUrl.getModelName() + "-" + 2;
    }

    @Override
    @KeepOriginal
    public String getModelFileName(ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);

        if (result.getData() == null || result.getData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = (ModelUrl) result.getData().get(0);
        // Name "x", level "p" and version "2.0" give "videoeditorkit-x-p-2.0.zip".
        // FileManager.getModelFilePath(model, fileName) splits this on "-" and reads index 4 as
        // the version plus ".zip", so a hyphen in the name or level would shift that index.
        return "videoeditorkit-" + modelUrl.getModelName() + "-" + modelUrl.getModelAccuracyLevel() + "-"
            + modelUrl.getModelVersion() + ".zip";
    }

    @Override
    @KeepOriginal
    public String getRequestBody(AIRemoteModel model) {

        // Asks for the device's phone type as the accuracy level, model level 2 and status 1;
        // modelSource comes from ModelQueryRequest's default.
        ModelQueryRequest modelQueryRequest = new ModelQueryRequest(model.getModelName(),
            PhoneTypeDetector.getPhoneType(), 2, 1);
        Gson gson = new Gson();
        String requestJson = gson.toJson(modelQueryRequest);
        SmartLog.i(TAG, "requestJson==" + requestJson);
        return requestJson;
    }

    @Override
    @KeepOriginal
    public void handleRequestFail(ModelResponse response) throws AIException {
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        // A retCode of "8002" maps to code 19. Any other reply, including a body that Gson turns
        // into null, maps to code 2, so this method never returns normally.
        if (result != null && "8002".equals(result.getRetCode())) {
            throw new AIException("Token is invalid or expired", 19);
        }
        throw new AIException("Download model failed", 2);
    }

    @Override
    @KeepOriginal
    public String getRequestUrl() {
        return QUERY_URL;
    }
}
