/*
 * Implements the config-entry rules for a downloaded model: each parsing method reads the query
 * response body with Gson into ModelUrlQueryResponse and uses only its first data entry.
 * getAddConfigItem and getDeleteConfigItem work on the same three keys, all prefixed by the local
 * model name, so a record written by one can be removed by the other. isModelVersionNeedUpdated
 * compares the stored version with the remote one, while isModelFileNeedUpdate compares hashes and
 * checks the stored major version. All entries belong to the config file named by
 * getConfigFileName.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.data.ModelUrlQueryResponse;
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
        ModelUrlQueryResponse fromJson = gson.fromJson(response.getResponseBody(),
                ModelUrlQueryResponse.class);
        // An absent or empty data list yields an empty map, so nothing is recorded.
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return Collections.emptyMap();
        }
        ModelUrl modelUrl = fromJson.getData().get(0);
        Map<String, String> items = new HashMap<>();
        items.put(model.getModelName() + "-model-version", modelUrl.getModelVersion());
        items.put(model.getModelName() + "-hash", originHash);
        // Maps the local name to the remote name joined with the version, so remote name face and
        // version 2.0 give face-2.0.
        items.put(model.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
        return items;
    }

    @Override
    @KeepOriginal
    public List<String> getDeleteConfigItem(AIRemoteModel model) {
        // These keys and suffixes must match getAddConfigItem; a key renamed there must be renamed
        // here too.
        List<String> items = new ArrayList<String>();
        items.add(model.getModelName());
        items.add(model.getModelName() + "-model-version");
        items.add(model.getModelName() + "-hash");
        return items;
    }

    @Override
    @KeepOriginal
    public String getOriginHash(AIRemoteModel model, ModelResponse response) {
        String responseBody = response.getResponseBody();
        Gson gson = new Gson();
        ModelUrlQueryResponse fromJson = gson.fromJson(responseBody, ModelUrlQueryResponse.class);
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            return null;
        }
        // The SHA-256 of the first entry becomes the origin hash that getAddConfigItem stores
        // under the -hash key.
        return fromJson.getData().get(0).getContentSha256();
    }

    @Override
    @KeepOriginal
    public boolean isModelFileNeedUpdate(AIRemoteModel model, Map<String, String> configItem) {
        if (configItem == null || configItem.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        // The current hash is read under the plain key currentHash, unlike the other values, which
        // go through getModelValue with a suffix.
        String currentHash = configItem.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        String originHash = (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(),
                "-hash", configItem);
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.i("ConfigManager", "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        if (!originHash.equals(currentHash)) {
            return true;
        }
        String modelVersion = (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(),
                "-model-version", configItem);
        if (modelVersion == null || modelVersion.isEmpty()) {
            return true;
        }
        String[] split = modelVersion.split("\\.");
        // Only a version made of dots alone, such as "..", splits to zero parts and reaches this
        // branch.
        if (split.length < 1) {
            return false;
        }
        // The major version decides: 1.5.0 gives 1, which is below 2, so the file is updated,
        // while 2.0 gives false. A non-numeric major part makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(split[0]) < 2;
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
        ModelUrlQueryResponse fromJson = gson.fromJson(response.getResponseBody(),
                ModelUrlQueryResponse.class);
        if (fromJson.getData() == null || fromJson.getData().isEmpty()) {
            SmartLog.i("ConfigManager", "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }
        String configVersion = (String) FrameworkDrmFactory.getModelValue(model, new StringBuilder(),
                "-model-version", configItem);
        String updateVersion = fromJson.getData().get(0).getModelVersion();
        // A missing stored version never equals a non-null remote one, so that case also reports
        // an update.
        return updateVersion == null || !updateVersion.equals(configVersion);
    }

    @Override
    @KeepOriginal
    public String getConfigFileName(AIRemoteModel model) {
        return "videoeditorkit";
    }
}
