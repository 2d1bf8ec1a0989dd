/*
 * Decides whether a locally held model must be refreshed, and builds or removes the config entries
 * that describe it. Each method that takes a ModelResponse parses its body with Gson into a
 * ModelUrlQueryResponse and reads only the first entry of its data list. Entries are keyed by the
 * model name alone and with the suffixes "-model-version" and "-hash". getAddConfigItem writes all
 * three keys and getDeleteConfigItem lists the same three. The update checks pass the same
 * suffixes to FrameworkDrmFactory.getModelValue. A missing config map or empty response data is
 * reported as needing an update.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.utils.ModelLevelUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {

    @Override
    @KeepOriginal
    public String getConfigFileName(AIRemoteModel aIRemoteModel) {
        // The config file name is fixed and does not depend on the model passed in.
        return "videoeditorkit";
    }

    @Override
    @KeepOriginal
    public boolean isModelVersionNeedUpdated(AIRemoteModel aIRemoteModel, ModelResponse modelResponse,
                                                Map<String, String> configItem) {
        // An absent or empty config map means no version has been recorded, so an update is
        // reported.
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        Gson gson = new Gson();
        String responseBody = modelResponse.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        List<ModelUrl> data = fromJson.getData();
        if (data == null || data.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }
        // Only the first server entry is compared, matching how getAddConfigItem records the
        // version.
        ModelUrl modelParameter = data.get(0);
        String newVersion = modelParameter.getModelVersion();
        String version = (String) FrameworkDrmFactory.getModelValue(aIRemoteModel, new StringBuilder(), "-model-version", configItem);
        // No update is needed only when the server version is non-null and equal to the stored
        // one. For example, server "2.0" against stored "2.0" gives false, while server "2.0"
        // against stored "1.0" gives true, and so does a null server version.
        if (newVersion != null && newVersion.equals(version)) {
            return false;
        }
        return true;
    }

    @Override
    @KeepOriginal
    public String getOriginHash(AIRemoteModel aIRemoteModel, ModelResponse response) {
        // Returns the server's SHA-256 of the first entry's content, or null when the response
        // carries no data.
        Gson gson = new Gson();
        String responseBody = response.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        List<ModelUrl> data = fromJson.getData();
        if (data == null || data.isEmpty()) {
            return null;
        }
        ModelUrl modelParameter = data.get(0);
        return modelParameter.getContentSha256();
    }

    @Override
    @KeepOriginal
    public boolean isModelFileNeedUpdate(AIRemoteModel aIRemoteModel, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        // "currentHash" is read as a plain key, without the model-name prefix that the "-hash"
        // entry uses.
        String currentHash = configItem.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        String originHash = (String) FrameworkDrmFactory.getModelValue(aIRemoteModel, new StringBuilder(), "-hash", configItem);
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        // A stored hash that differs from the current one means the local file no longer matches,
        // so an update is reported before the version is checked.
        if (!originHash.equals(currentHash)) {
            return true;
        }
        String version = (String) FrameworkDrmFactory.getModelValue(aIRemoteModel, new StringBuilder(), "-model-version", configItem);
        if (version == null || version.isEmpty()) {
            return true;
        }
        // Only the part before the first dot is compared. A version made only of dots splits into
        // an empty array, which is treated as needing no update.
        String[] versionSplit = version.split("\\.");
        if (versionSplit == null || versionSplit.length < 1) {
            return false;
        }
        // Integer.parseInt throws NumberFormatException if the leading part is not a plain
        // integer. For example, "3.1.0" gives 3, which is at least getApiLevel() (1), so the
        // result is false.
        int versionValue = Integer.parseInt(versionSplit[0]);
        if (versionValue >= ModelLevelUtils.getApiLevel()) {
            return false;
        }
        return true;
    }

    @Override
    @KeepOriginal
    public Map<String, String> getAddConfigItem(AIRemoteModel aIRemoteModel, String currentHash,
                                                   ModelResponse response) {
        Gson gson = new Gson();
        String responseBody = response.getResponseBody();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        // With no server data, an empty immutable map is returned, so nothing is added.
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        ModelUrl newVersionQuery = fromJson.getData().get(0);

        // For example, model "beat" with first entry name "beatModel" and version "2.0" gives
        // "beat-model-version"="2.0", "beat-hash"=currentHash, and "beat"="beatModel-2.0".
        Map<String, String> configItem = new HashMap<>();
        configItem.put(aIRemoteModel.getModelName() + "-model-version", newVersionQuery.getModelVersion());
        // The stored hash is the caller's currentHash, not the server's content hash.
        configItem.put(aIRemoteModel.getModelName() + "-hash", currentHash);
        configItem.put(aIRemoteModel.getModelName(), newVersionQuery.getModelName() + "-" + newVersionQuery.getModelVersion());
        return configItem;
    }

    @Override
    @KeepOriginal
    public List<String> getDeleteConfigItem(AIRemoteModel aIRemoteModel) {
        // Lists exactly the three keys that getAddConfigItem writes for the same model name.
        List<String> deleteConfigItem = new ArrayList<>();
        deleteConfigItem.add(aIRemoteModel.getModelName());
        deleteConfigItem.add(aIRemoteModel.getModelName() + "-model-version");
        deleteConfigItem.add(aIRemoteModel.getModelName() + "-hash");
        return deleteConfigItem;
    }
}
