/*
 * Supplies the config-store side of the model download: which entries to write after a download,
 * which to delete, and whether the local file or version is out of date. Each model uses three
 * keys built from its name: the bare name, name + '-model-version', and name + '-hash'. Each
 * method that takes a response parses its body with Gson and uses only the first data entry. The
 * file check compares the stored hash with a 'currentHash' entry that must already be in the map.
 * The version check compares the stored version with the server's.
 */
package com.huawei.hms.videoeditor.ai.humantracking.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.humantracking.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.humantracking.download.data.ModelUrlQueryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {

    @KeepOriginal
    @Override
    public Map<String, String> getAddConfigItem(
            AIRemoteModel model, String hash, ModelResponse response) {
        Gson googleGson = new Gson();
        ModelUrlQueryResponse fromJson =
                googleGson.fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);
        // An absent or empty data list gives an empty map, so nothing is written.
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        ModelUrl modelUrl = fromJson.getData().get(0);
        Map<String, String> itemMap = new HashMap<>();
        // Example: for model name 'm' and server version '1.0' this writes m-model-version=1.0,
        // m-hash=the hash passed in, and m=<server model name>-1.0.
        itemMap.put(model.getModelName() + "-model-version", modelUrl.getModelVersion());
        itemMap.put(model.getModelName() + "-hash", hash);
        itemMap.put(
                model.getModelName(),
                modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
        return itemMap;
    }

    @KeepOriginal
    @Override
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        // Removes exactly the three keys that getAddConfigItem writes, so the two methods must
        // change together.
        List<String> itemList = new ArrayList<>();
        itemList.add(model.getModelName());
        itemList.add(model.getModelName() + "-model-version");
        itemList.add(model.getModelName() + "-hash");
        return itemList;
    }

    @KeepOriginal
    @Override
    public String getOriginHash(AIRemoteModel model, ModelResponse response) {
        Gson googleGson = new Gson();
        ModelUrlQueryResponse fromJson =
                googleGson.fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);
        // Returns null here to mean "no hash", where getAddConfigItem returns an empty map
        // instead.
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = fromJson.getData().get(0);
        return modelUrl.getContentSha256();
    }

    @KeepOriginal
    @Override
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> configItem) {
        // Any missing stored state counts as needing an update, so a model with no config entries
        // always reports true.
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        // 'currentHash' is not one of the keys getAddConfigItem writes, so the caller must add it
        // to the map before this check.
        String currentHash = configItem.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        String prevHash = configItem.get(model.getModelName() + "-hash");
        if (prevHash == null || prevHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        if (!prevHash.equals(currentHash)) {
            return true;
        }
        String versionName = configItem.get(model.getModelName() + "-model-version");
        if (versionName == null || versionName.isEmpty()) {
            return true;
        }
        // Only the part before the first dot is used. '0.9' gives 0, which requests an update,
        // while '1.0' gives 1, which does not. A non-numeric leading part makes parseInt throw
        // NumberFormatException.
        String[] split = versionName.split("\\.");
        // A version made only of dots, such as '..', splits into an empty array and reports no
        // update.
        if (split.length < 1) {
            return false;
        }
        int versionNo = Integer.parseInt(split[0]);
        return versionNo < 1;
    }

    @KeepOriginal
    @Override
    public boolean isModelVersionNeedUpdated(
            AIRemoteModel model, ModelResponse response, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        Gson googleGson = new Gson();
        ModelUrlQueryResponse fromJson =
                googleGson.fromJson(
                        response.getResponseBody(),
                        ModelUrlQueryResponse.class);
        // A response without entries counts as outdated rather than current.
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }
        ModelUrl modelUrl = fromJson.getData().get(0);
        String modelVersion = configItem.get(model.getModelName() + "-model-version");
        // Only an exact match means the version is current. For example, server '1.1' against
        // stored '1.0' returns true, and a null server version always returns true.
        if (modelUrl.getModelVersion() != null && modelUrl.getModelVersion().equals(modelVersion)) {
            return false;
        }
        return true;
    }

    @KeepOriginal
    @Override
    public String getConfigFileName(AIRemoteModel model) {
        // Every model shares this one config file, so the model-name prefix on each key is all
        // that keeps one model's entries apart from another's.
        return "videoeditorkit";
    }
}
