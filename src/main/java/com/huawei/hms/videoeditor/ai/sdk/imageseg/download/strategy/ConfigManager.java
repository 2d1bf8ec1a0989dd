/*
 * Decides which entries a remote model gets written to, or removed from, the config file named
 * "videoeditorkit". It also supplies the hash the downloaded content should match and judges
 * whether the local model file or version is stale. Each method that reads the response parses the
 * body afresh with Gson and uses only the first ModelUrl. Stored items are keyed by the model
 * name, bare or with a "-model-version" or "-hash" suffix. The add and delete methods cover the
 * same three keys, so a delete removes everything an add wrote. Both update checks answer true
 * whenever their inputs are missing or empty, which forces a fresh download.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.utils.ModelLevelUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {
    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelConfigManagerStrategy
    @KeepOriginal
    public Map<String, String> getAddConfigItem(AIRemoteModel model, String hash, ModelResponse modelResponse) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        // A null or empty data list yields an empty map, so nothing is written.
        if (modelUrlQueryResponse.getData() != null && !modelUrlQueryResponse.getData().isEmpty()) {
            ModelUrl modelUrl = (ModelUrl) modelUrlQueryResponse.getData().get(0);
            HashMap configItem = new HashMap();
            configItem.put(model.getModelName() + "-model-version", modelUrl.getModelVersion());
            configItem.put(model.getModelName() + "-hash", hash);
            // Example: model "seg", with server name "seg" and version "2.1", gives
            // "seg-model-version"="2.1", "seg-hash"=hash and "seg"="seg-2.1".
            configItem.put(model.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
            return configItem;
        }
        return Collections.emptyMap();
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelConfigManagerStrategy
    @KeepOriginal
    public String getConfigFileName(AIRemoteModel model) {
        return "videoeditorkit";
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelConfigManagerStrategy
    @KeepOriginal
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        ArrayList configKeys = new ArrayList();
        configKeys.add(model.getModelName());
        configKeys.add(model.getModelName() + "-model-version");
        configKeys.add(model.getModelName() + "-hash");
        return configKeys;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelConfigManagerStrategy
    @KeepOriginal
    public String getOriginHash(AIRemoteModel model, ModelResponse modelResponse) {
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() != null && !modelUrlQueryResponse.getData().isEmpty()) {
            // The server's content SHA-256 becomes the origin hash. Null comes back when the
            // response lists no model.
            return ((ModelUrl) modelUrlQueryResponse.getData().get(0)).getContentSha256();
        }
        return null;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelConfigManagerStrategy
    @KeepOriginal
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        // "currentHash" is read straight from the map, while stored values are fetched through
        // FrameworkDrmFactory.getModelValue with a key suffix.
        String currentHash = map.get("currentHash");
        if (currentHash != null && !currentHash.isEmpty()) {
            String storedHash = (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-hash", map);
            if (storedHash != null && !storedHash.isEmpty()) {
                // A stored hash that differs from the current one forces an update before the
                // version is even examined.
                if (!storedHash.equals(currentHash)) {
                    return true;
                }
                String modelVersion = (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", map);
                if (modelVersion != null && !modelVersion.isEmpty()) {
                    // split("\\.") treats the dot literally. A version made only of dots splits
                    // into an empty array and reaches return false.
                    String[] split = modelVersion.split("\\.");
                    if (split.length >= 1) {
                        // Only the major part counts. Version "3.4.1" with API level 4 gives 3 <
                        // 4, so the result is true; with API level 3 it is false. A non-numeric
                        // major part makes parseInt throw NumberFormatException.
                        return Integer.parseInt(split[0]) < ModelLevelUtils.getApiLevel();
                    }
                    return false;
                }
                return true;
            }
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
        return true;
    }

    @Override // com.huawei.hms.videoeditor.ai.download.strategy.ModelConfigManagerStrategy
    @KeepOriginal
    public boolean isModelVersionNeedUpdated(AIRemoteModel model, ModelResponse modelResponse, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        ModelUrlQueryResponse modelUrlQueryResponse = new Gson().fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() != null && !modelUrlQueryResponse.getData().isEmpty()) {
            // True when the server's first entry has no version, or its version differs from the
            // stored "-model-version" value; equal versions give false.
            return ((ModelUrl) modelUrlQueryResponse.getData().get(0)).getModelVersion() == null || !((ModelUrl) modelUrlQueryResponse.getData().get(0)).getModelVersion().equals((String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", map));
        }
        SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
        return true;
    }
}
