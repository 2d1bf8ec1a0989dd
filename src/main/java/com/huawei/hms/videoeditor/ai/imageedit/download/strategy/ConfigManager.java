/*
 * Records and checks the config entries a downloaded model leaves in the shared "videoeditorkit"
 * config. Every server reply body is parsed with Gson into ModelUrlQueryResponse, and only its
 * first data entry is read. getAddConfigItem writes three keys built from the model name, and
 * getDeleteConfigItem lists the same keys for removal. getOriginHash supplies the hash stored
 * under the "-hash" key, and the two need-update checks compare stored values with the local
 * "currentHash" entry and with the server's version.
 */
package com.huawei.hms.videoeditor.ai.imageedit.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.imageedit.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.imageedit.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * add config manager strategy
 *
 */
public class ConfigManager extends ModelConfigManagerStrategy {

    /**
     * For model "seg" with server version "1.0.3", the map holds "seg-model-version" as "1.0.3",
     * "seg-hash" as originHash, and "seg" as the server name plus "-1.0.3". A reply with no
     * entries writes nothing.
     */
    @KeepOriginal
    @Override
    public Map<String, String> getAddConfigItem(
        AIRemoteModel model, String originHash, ModelResponse modelResponse) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        ModelUrl modelUrl = modelUrlQueryResponse.getData().get(0);

        Map<String, String> keyValueMap = new HashMap<>();

        // write model version to config
        keyValueMap.put(
            model.getModelName() + "-model-version",
            modelUrl.getModelVersion());

        // write origin hash to config
        keyValueMap.put(model.getModelName() + "-hash", originHash);

        // write model name & version to config
        keyValueMap.put(model.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
        return keyValueMap;
    }

    @KeepOriginal
    @Override
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        // These are the same three keys getAddConfigItem writes, so keep both lists in step.
        List<String> configFileKey = new ArrayList<>();
        configFileKey.add(model.getModelName());
        configFileKey.add(model.getModelName() + "-model-version");
        configFileKey.add(model.getModelName() + "-hash");
        return configFileKey;
    }

    /**
     * The hash is the first entry's content SHA-256, or null when the reply has no entries.
     */
    @KeepOriginal
    @Override
    public String getOriginHash(AIRemoteModel model, ModelResponse modelResponse) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = modelUrlQueryResponse.getData().get(0);
        return modelUrl.getContentSha256();
    }

    /**
     * Returns true when the config, its "currentHash" entry or the stored hash is missing or
     * empty, or when the two hashes differ. Only matching hashes reach the version check, where a
     * missing version or a major part below 1, such as "0.9.2", also returns true, while "1.0.3"
     * returns false.
     */
    @KeepOriginal
    @Override
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> modelConfig) {
        if (modelConfig == null || modelConfig.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        // get currentHash
        String currentHash = modelConfig.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }

        // compare the stored originHash with currentHash
        String originHash = (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-hash", modelConfig);
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }

        if (!originHash.equals(currentHash)) {
            return true;
        }

        // a stored model whose major version is below the api level needs an update
        String modelVersion =
            (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", modelConfig);
        if (modelVersion == null || modelVersion.isEmpty()) {
            return true;
        }
        String[] versionArr = modelVersion.split("\\.");
        // split drops trailing empty strings, so only an all-dot version such as "..." has no
        // parts and returns false.
        if (versionArr.length < 1) {
            return false;
        }

        // parseInt throws NumberFormatException when the major part is not an integer, such as
        // "v1".
        return Integer.parseInt(versionArr[0]) < 1;
    }

    @KeepOriginal
    @Override
    public boolean isModelVersionNeedUpdated(
        AIRemoteModel model, ModelResponse modelResponse, Map<String, String> modelConfig) {

        if (modelConfig == null || modelConfig.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }

        Gson gson = new Gson();
        ModelUrlQueryResponse modelUrlQueryResponse =
            gson.fromJson(modelResponse.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelUrlQueryResponse.getData() == null || modelUrlQueryResponse.getData().isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }
        ModelUrl modelUrl = modelUrlQueryResponse.getData().get(0);

        String modelVersion =
            (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", modelConfig);

        // True when the server reports no version or one unequal to the stored one, including when
        // nothing is stored.
        return modelUrl.getModelVersion() == null || !modelUrl.getModelVersion().equals(modelVersion);
    }

    @KeepOriginal
    @Override
    public String getConfigFileName(AIRemoteModel model) {
        // All models share one config file, so every key carries the model name.
        return "videoeditorkit";
    }
}
