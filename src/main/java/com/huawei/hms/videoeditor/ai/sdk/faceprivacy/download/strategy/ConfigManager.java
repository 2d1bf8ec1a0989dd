package com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.strategy;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data.ModelUrl;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.download.data.ModelUrlQueryResponse;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * management model config data include local and server
 */
public class ConfigManager extends ModelConfigManagerStrategy {
    private static final String TAG = "ConfigManager";

    /**
     * get file name of config
     *
     * @param remoteModel remote model info
     * @return config file name
     */
    @Override
    @KeepOriginal
    public String getConfigFileName(AIRemoteModel remoteModel) {
        // The same config file name is returned for every model, so all models share one config
        // and are kept apart only by the keys below.
        return "videoeditorkit";
    }

    /**
     * delete local config item
     *
     * @param remoteModel remote model info
     * @return items delete list
     */
    @Override
    @KeepOriginal
    public List<String> getDeleteConfigItem(AIRemoteModel remoteModel) {
        // These three keys must match the ones written by getAddConfigItem and the suffixes passed
        // to getModelValue, or deleted entries would be left behind.
        List<String> list = new ArrayList<>();
        list.add(remoteModel.getModelName());
        list.add(remoteModel.getModelName() + "-model-version");
        list.add(remoteModel.getModelName() + "-hash");
        return list;
    }

    /**
     * get local config items
     *
     * @param remoteModel remote model info
     * @param hash        of model file
     * @param response    model response info
     * @return map of local config items
     */
    @Override
    @KeepOriginal
    public Map<String, String> getAddConfigItem(AIRemoteModel remoteModel, String hash, ModelResponse response) {
        // Only the first entry of the response data is used. An empty or missing list adds
        // nothing.
        ModelUrlQueryResponse urlResponse = new Gson().fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlResponse.getData() == null || urlResponse.getData().isEmpty()) {
            return Collections.emptyMap();
        } else {
            ModelUrl modelUrl = urlResponse.getData().get(0);
            Map<String, String> result = new HashMap<>();
            result.put(remoteModel.getModelName() + "-model-version", modelUrl.getModelVersion());
            result.put(remoteModel.getModelName() + "-hash", hash);
            // The value combines the server's model name with its version. For example, name
            // "face" and version "1.2" are stored as "face-1.2".
            result.put(remoteModel.getModelName(), modelUrl.getModelName() + "-" + modelUrl.getModelVersion());
            return result;
        }
    }

    /**
     * get the model version which will be update
     *
     * @param remoteModel remote model info
     * @param response    response model info
     * @param configMap   local config mapping info
     * @return true if model need to be update
     */
    @Override
    @KeepOriginal
    public boolean isModelVersionNeedUpdated(AIRemoteModel remoteModel, ModelResponse response,
                                             Map<String, String> configMap) {
        // A missing or empty config means nothing is installed yet, so an update is always
        // requested.
        if (configMap == null || configMap.isEmpty()) {
            SmartLog.i(TAG, "isModelVersionNeedUpdated configItem invalid");
            return true;
        }

        // 服务端信息
        ModelUrlQueryResponse urlResponse = new Gson().fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlResponse.getData() == null || urlResponse.getData().isEmpty()) {
            SmartLog.i(TAG, "isModelVersionNeedUpdated fromJson invalid");
            return true;
        }

        String currentVersion = (String) FrameworkDrmFactory.getModelValue(remoteModel, new StringBuilder(),
            "-model-version", configMap);
        ModelUrl modelUrl = urlResponse.getData().get(0);
        // Versions are compared as exact strings, so "1.0" and "1.00" count as different. A
        // missing stored version also returns true.
        return modelUrl.getModelVersion() == null || !modelUrl.getModelVersion().equals(currentVersion);
    }

    /**
     * whether model file need to be update
     *
     * @param remoteModel remote model info
     * @param configMap   local config mapping info
     * @return true if model need to be update
     */
    @Override
    @KeepOriginal
    public boolean isModelFileNeedUpdate(AIRemoteModel remoteModel, Map<String, String> configMap) {
        // The checks run from cheapest to most specific. Any missing value, or a hash that
        // differs, forces an update before the version is looked at.
        if (configMap == null || configMap.isEmpty()) {
            SmartLog.i(TAG, "isModelFileNeedUpdate configItem invalid");
            return true;
        }
        String currentHash = configMap.get("currentHash");
        if (currentHash == null || currentHash.isEmpty()) {
            SmartLog.i(TAG, "isModelFileNeedUpdate currentHash invalid");
            return true;
        }
        String originHash = (String) FrameworkDrmFactory.getModelValue(remoteModel, new StringBuilder(), "-hash",
            configMap);
        if (originHash == null || originHash.isEmpty()) {
            SmartLog.i(TAG, "isModelFileNeedUpdate originHash invalid");
            return true;
        }
        if (!originHash.equals(currentHash)) {
            return true;
        }

        //比对版本
        String modelVersion = (String) FrameworkDrmFactory.getModelValue(remoteModel, new StringBuilder(),
            "-model-version", configMap);
        if (modelVersion == null || modelVersion.isEmpty()) {
            return true;
        }
        // Trailing empty parts are dropped, so a version made only of dots gives no parts and
        // falls through to false. A non-numeric major part, such as "v1", makes parseInt throw
        // NumberFormatException. For example, "0.9.3" has major 0 and needs an update, while "1.0"
        // has major 1 and does not.
        String[] ss = modelVersion.split("\\.");
        if (ss.length >= 1) {
            // a major version below 1 needs an update
            return Integer.parseInt(ss[0]) < 1;
        }
        return false;
    }

    /**
     * get file  origin hash
     *
     * @param remoteModel remote model info
     * @param response    response model info
     * @return content sha256 of the model file, or null if the response has no data
     */
    @Override
    @KeepOriginal
    public String getOriginHash(AIRemoteModel remoteModel, ModelResponse response) {
        ModelUrlQueryResponse urlResponse = new Gson().fromJson(response.getResponseBody(), ModelUrlQueryResponse.class);
        if (urlResponse.getData() == null || urlResponse.getData().isEmpty()) {
            return null;
        }
        ModelUrl modelUrl = urlResponse.getData().get(0);
        return modelUrl.getContentSha256();
    }
}
