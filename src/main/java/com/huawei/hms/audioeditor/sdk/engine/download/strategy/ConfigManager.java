/*
 * Decides from the server's model list which entry is newest and keeps per-model config entries in
 * step with it. Each response-reading method parses the body with Gson and calls selectLatestUrl.
 * The version, hash and name keys written by getAddConfigItem are the ones getDeleteConfigItem
 * removes and the two update checks read back, and compareVersions orders dotted versions for all
 * of them. DownloadManager also calls selectLatestUrl so the downloaded file matches the stored
 * entry.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.strategy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.engine.download.data.ModelUrl;
import com.huawei.hms.audioeditor.sdk.engine.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {
    /**
     * Returns the entry with the highest version, or null for a missing or empty list; a null
     * first entry is returned without scanning. On a tie the earlier entry is kept because only a
     * strictly positive comparison replaces it. Example: versions "1.2", "1.10", "1.9" give
     * "1.10", since "10" is longer than "2" and "9" is shorter than "10".
     */
    ModelUrl selectLatestUrl(ModelUrlQueryResponse urlInfo) {
        if (urlInfo.getRetData() == null || urlInfo.getRetData().isEmpty()) {
            return null;
        }
        int length = urlInfo.getRetData().size();
        ModelUrl modelUrl = urlInfo.getRetData().get(0);
        if (length > 1 && modelUrl != null) {
            String maxVersion = modelUrl.getModelVersion();
            for (int i = 1; i < length; i++) {
                ModelUrl newModelUrl = urlInfo.getRetData().get(i);
                String newVersion = newModelUrl.getModelVersion();
                if (compareVersions(maxVersion, newVersion) > 0) {
                    maxVersion = newVersion;
                    modelUrl = newModelUrl;
                }
            }
        }
        return modelUrl;
    }

    @KeepOriginal
    @Override
    public Map<String, String> getAddConfigItem(AIRemoteModel model, String sha256, ModelResponse response) {
        Gson gson = new Gson();

        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlInfo.getRetData() == null || urlInfo.getRetData().isEmpty()) {
            return Collections.emptyMap();
        }

        ModelUrl modelUrl = selectLatestUrl(urlInfo);
        if (modelUrl == null) {
            return Collections.emptyMap();
        }

        Map<String, String> addConfig = new HashMap<>();
        addConfig.put(model.getModelName() + "-model-version", modelUrl.getModelVersion());
        addConfig.put(model.getModelName() + "-hash", sha256);
        addConfig.put(model.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
        return addConfig;
    }

    @KeepOriginal
    @Override
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        List<String> deleteItem = new ArrayList<>();
        deleteItem.add(model.getModelName());
        deleteItem.add(model.getModelName() + "-model-version");
        deleteItem.add(model.getModelName() + "-hash");
        return deleteItem;
    }

    @KeepOriginal
    @Override
    public String getOriginHash(AIRemoteModel model, ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlInfo.getRetData() == null || urlInfo.getRetData().isEmpty()) {
            return null;
        }

        ModelUrl modelUrl = selectLatestUrl(urlInfo);
        if (modelUrl == null) {
            return null;
        }

        return modelUrl.getContentSha256();
    }

    @KeepOriginal
    @Override
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }

        String fileName = configItem.get("currentHash");
        if (fileName == null || fileName.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }

        String originhash = configItem.get(model.getModelName() + "-hash");
        if (originhash == null || originhash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }

        if (!originhash.equals(fileName)) {
            return true;
        }

        String oldVersion = configItem.get(model.getModelName() + "-model-version");
        String currentVersion = String.valueOf(model.getModelLevel());
        return compareVersions(oldVersion, currentVersion) > 0;
    }

    @KeepOriginal
    @Override
    public boolean isModelVersionNeedUpdated(AIRemoteModel model, ModelResponse response, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }

        if (response == null) {
            SmartLog.i("ConfigManager", "response is null");
            return false;
        }

        Gson gson = new Gson();
        ModelUrlQueryResponse urlInfo = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlInfo.getRetData() == null || urlInfo.getRetData().isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return false;
        }

        String oldVersion = configItem.get(model.getModelName() + "-model-version");
        if (selectLatestUrl(urlInfo) == null) {
            return false;
        }
        return compareVersions(oldVersion, selectLatestUrl(urlInfo).getModelVersion()) > 0;
    }

    // Positive when v2 is newer than v1; an empty version counts as the oldest.
    private int compareVersions(String v1, String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1)) {
            return Integer.MAX_VALUE;
        }
        if (TextUtils.isEmpty(v2)) {
            return Integer.MIN_VALUE;
        }
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        int minLength = Math.min(parts1.length, parts2.length);
        int result = 0;
        for (int i = 0; i < minLength; i++) {
            // Segments are compared by length first, so "10" beats "9" without parsing;
            // equal-length digit strings then order the same by compareTo as they do numerically.
            result = parts2[i].length() - parts1[i].length();
            if (result != 0) {
                return result;
            }
            result = parts2[i].compareTo(parts1[i]);
            if (result != 0) {
                return result;
            }
        }
        // When the shared segments match, the version with more segments is newer:
        // compareVersions("1.2", "1.2.1") returns 1.
        if (result == 0) {
            return parts2.length - parts1.length;
        }
        return result;
    }

    @KeepOriginal
    @Override
    public String getConfigFileName(AIRemoteModel aiRemoteModel) {
        // Every model shares this one config name, so their keys are told apart only by the
        // model-name prefixes.
        return "audioeditorkit";
    }
}
