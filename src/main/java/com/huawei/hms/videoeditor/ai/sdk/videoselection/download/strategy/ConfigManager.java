/*
 * Decides what to write to and read from the config named videoeditorkit for one downloaded model,
 * keyed by the model's name. Each method that takes a reply parses its body with Gson and uses
 * only the first ModelUrl in the data list. Three keys per model are written together and removed
 * together: the name, name-model-version and name-hash. The two update checks compare these stored
 * values with a currentHash entry and with the version in a fresh reply.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.download.data.ModelUrlQueryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {

    @Override
    @KeepOriginal
    public String getConfigFileName(AIRemoteModel model) {
        return "videoeditorkit";
    }

    @Override
    @KeepOriginal
    public Map<String, String> getAddConfigItem(AIRemoteModel model, String currentHaField, ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (result.getData() == null || result.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        ModelUrl modelUrl = (ModelUrl) result.getData().get(0);
        Map<String, String> configMap = new HashMap();
        configMap.put(model.getModelName() + "-model-version", modelUrl.getModelVersion());

        configMap.put(model.getModelName() + "-hash", currentHaField);
        configMap.put(model.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
        return configMap;
    }

    @Override
    @KeepOriginal
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        List<String> deleteItem = new ArrayList<>();
        deleteItem.add(model.getModelName());
        deleteItem.add(model.getModelName() + "-model-version");
        deleteItem.add(model.getModelName() + "-hash");
        return deleteItem;
    }

    @Override
    @KeepOriginal
    public String getOriginHash(AIRemoteModel model, ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (result.getData() == null || result.getData().isEmpty()) {
            return null;
        }
        return ((ModelUrl) result.getData().get(0)).getContentSha256();
    }

    @Override
    @KeepOriginal
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> configItem) {
        // A missing config, a missing currentHash, a missing stored hash, or a mismatch between
        // the two hashes each forces an update before the version is checked.
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        String currentHaField = (String) configItem.get("currentHash");
        if (currentHaField == null || currentHaField.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        String originHash = (String) configItem.get(model.getModelName() + "-hash");
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        if (!originHash.equals(currentHaField)) {
            return true;
        }

        String currentVersion = (String) configItem.get(model.getModelName() + "-model-version");
        if (currentVersion == null || currentVersion.isEmpty()) {
            return true;
        }
        // Stored models with a major version below 2 need to be replaced
        String[] versionArray = currentVersion.split("\\.");
        if (versionArray == null || versionArray.length <= 0) {
            return false;
        }
        // Version "1.5.0" splits into "1", "5" and "0", so it needs an update; "2.0" gives "2", so
        // it does not. A first part that is not a number makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(versionArray[0]) >= 2) {
            return false;
        }
        return true;
    }

    @Override
    @KeepOriginal
    public boolean isModelVersionNeedUpdated(AIRemoteModel model, ModelResponse response,
        Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        Gson gson = new Gson();
        ModelUrlQueryResponse result = gson.fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);

        if (result.getData() == null || result.getData().isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }
        ModelUrl modelUrl = (ModelUrl) result.getData().get(0);

        String currentVersion = (String) configItem.get(model.getModelName() + "-model-version");

        return modelUrl.getModelVersion() == null || !modelUrl.getModelVersion()
            .equals(currentVersion);
    }
}
