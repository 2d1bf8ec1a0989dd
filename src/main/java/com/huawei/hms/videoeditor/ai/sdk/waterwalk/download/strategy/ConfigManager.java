/*
 * Keeps a downloaded model's config entries in step with a model-query reply, using only the
 * reply's first ModelUrl. getOriginHash and getAddConfigItem produce the three entries kept per
 * model, keyed by the model name alone and with the suffixes "-model-version" and "-hash";
 * getDeleteConfigItem names the same three keys. isModelVersionNeedUpdated compares the stored
 * version with the reply's, and isModelFileNeedUpdate checks the stored hash against currentHash
 * and then the stored major version. Every model's entries live in the one config named by
 * getConfigFileName.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager extends ModelConfigManagerStrategy {
    @Override
    @KeepOriginal
    public Map<String, String> getAddConfigItem(AIRemoteModel model, String originHash, ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelListFromPortal = gson.fromJson(
            response.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelListFromPortal.getData() == null || modelListFromPortal.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        // Only the first entry counts; any further entries in the reply are ignored.
        ModelUrl modelUrl = modelListFromPortal.getData().get(0);
        Map<String, String> configItem = new HashMap<>();
        // Model "m" with entry name "m", version "1.2" and hash "h" yields m-model-version=1.2,
        // m-hash=h and m=m-1.2.
        configItem.put(model.getModelName() + "-model-version", modelUrl.getModelVersion());
        configItem.put(model.getModelName() + "-hash", originHash);
        configItem.put(model.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
        return configItem;
    }

    @Override
    @KeepOriginal
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        // Same three keys getAddConfigItem writes, so none of the model's entries is left behind.
        List<String> configKeys = new ArrayList<>();
        configKeys.add(model.getModelName());
        configKeys.add(model.getModelName() + "-model-version");
        configKeys.add(model.getModelName() + "-hash");
        return configKeys;
    }

    @Override
    @KeepOriginal
    public String getOriginHash(AIRemoteModel model, ModelResponse response) {
        Gson gson = new Gson();
        ModelUrlQueryResponse modelListFromPortal = gson.fromJson(
            response.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelListFromPortal.getData() == null || modelListFromPortal.getData().isEmpty()) {
            return null;
        }
        // The first entry's checksum, or null for an empty reply; getAddConfigItem stores whatever
        // originHash it is given under the -hash key.
        return modelListFromPortal.getData().get(0).getContentSha256();
    }

    @Override
    @KeepOriginal
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> configItem) {
        // Each missing piece, whether config, currentHash or stored hash, is treated as needing an
        // update.
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        String currentHash = configItem.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        // Looks up with the "-hash" suffix, the one getAddConfigItem writes.
        String originHash =
            (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-hash", configItem);
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        //如果哈希不同，则需要更新
        if (!originHash.equals(currentHash)) {
            return true;
        }

        String modelVersion =
            (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(), "-model-version", configItem);
        if (modelVersion == null || modelVersion.isEmpty()) {
            return true;
        }

        // With hashes equal, the stored major version decides: "0.9.1" gives 0 and needs an
        // update, "1.0" gives 1 and does not; "." splits into no parts and returns false, and a
        // first part like "v1" throws NumberFormatException.
        String[] versionListBefore = modelVersion.split("\\.");
        if (versionListBefore == null || versionListBefore.length < 1) {
            return false;
        }
        int majorVersionNum = Integer.parseInt(versionListBefore[0]);
        if (majorVersionNum >= 1) {
            return false;
        }
        return true;
    }

    @Override
    @KeepOriginal
    public boolean isModelVersionNeedUpdated(AIRemoteModel model, ModelResponse response,
                                             Map<String, String> configItem) {
        // A null or empty config, or a reply with no entries, reports that an update is needed.
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated configItem invalid");
            return true;
        }
        Gson gson = new Gson();
        ModelUrlQueryResponse modelListFromPortal = gson.fromJson(
            response.getResponseBody(), ModelUrlQueryResponse.class);
        if (modelListFromPortal.getData() == null || modelListFromPortal.getData().isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }

        // Fetched with the "-model-version" suffix and matched exactly against the reply's first
        // version: "1.0" and "1.0.0" differ, and a null stored version counts as different from
        // any reply version.
        String modelVersion = (String) FrameworkDrmFactory
                .getModelValue(model, new StringBuilder(), "-model-version", configItem);

        //如果版本不一致，则需要更新
        return modelListFromPortal.getData().get(0).getModelVersion() == null
                || !modelListFromPortal.getData().get(0).getModelVersion().equals(modelVersion);
    }

    @Override
    @KeepOriginal
    public String getConfigFileName(AIRemoteModel model) {
        // All models share this one config name, so per-model keys must stay distinct by model
        // name.
        return "videoeditorkit";
    }
}
