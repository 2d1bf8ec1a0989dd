/*
 * Stores and reads per-model download metadata in private SharedPreferences files, one file per
 * model. Each method first gets the model's ModelConfigManagerStrategy from the provider. The
 * strategy chooses the file name, the keys to write or remove, and how stored values are compared
 * with a server ModelResponse. The Context is held weakly, so the storage methods return false or
 * null once it has been collected.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelConfigManager {
    private static final String TAG = "AISDK_MODEL_ModelConfigManager";

    /**
     * Put in front of every strategy-chosen file name, so all model preference files share one
     * naming namespace.
     */
    private static final String sharedPreferencesFilePrefix = "com.huawei.hms.videoeditor.ai.download.";

    /**
     * A weak reference avoids keeping the Context alive, so every storage method must check it for
     * null before use.
     */
    private WeakReference<Context> contextRef;

    private ModelStrategyProvider strategyProvider;

    public ModelConfigManager(WeakReference<Context> contextRef, ModelStrategyProvider strategyProvider) {
        this.contextRef = contextRef;
        this.strategyProvider = strategyProvider;
    }


    /**
     * Writes each key/value pair the strategy derives from the model, the file path and the server
     * response. Keys already in the file but absent from that map are left untouched. Returns
     * false only when the Context is gone.
     */
    public boolean saveConfig(AIRemoteModel model, String modelFile, ModelResponse modelResponse) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        SmartLog.d(TAG, "addConfig configFileName: " + sharedPreferencesFilePrefix + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "addConfig context is invaild");
            return false;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(sharedPreferencesFilePrefix + configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, String> items = strategy.getAddConfigItem(model, modelFile, modelResponse);
        for (Map.Entry<String, String> entry : items.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
            SmartLog.d(TAG, "key: " + entry.getKey() + " value: " + entry.getValue());
        }
        // commit writes synchronously, so the values are persisted by the time true is returned.
        editor.commit();
        return true;
    }

    /**
     * Returns every entry in the model's preferences file as a read-only map, or null without a
     * Context. The cast assumes all values are strings, as saveConfig writes them.
     */
    public Map<String, String> getAllConfig(AIRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String sharedPrefFileName = sharedPreferencesFilePrefix + strategy.getConfigFileName(model);
        SmartLog.i(TAG, "getAllConfig: " + sharedPrefFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "getAllConfig context is invaild");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefFileName, Context.MODE_PRIVATE);
        Map<String, String> items = (Map<String, String>) sharedPreferences.getAll();
        // The unmodifiable wrapper stops callers from editing the map returned by getAll.
        return Collections.unmodifiableMap(items);
    }

    /**
     * Reads only the keys the strategy lists for deletion. For example, if keys a and b are listed
     * and only a is stored, as "x", the result is {a=x}. Returns an empty map when nothing matches
     * and null without a Context.
     */
    public Map<String, String> getConfigItems(AIRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        List<String> configItems = strategy.getDeleteConfigItem(model);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "isModelExist context is invaild");
            return null;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(sharedPreferencesFilePrefix + configFileName, Context.MODE_PRIVATE);
        String value;
        Map<String, String> configItemMap = new HashMap<>();
        for (String item : configItems) {
            // The empty default makes a missing key and an empty stored value look the same, so
            // both are skipped.
            value = sharedPreferences.getString(item, "");
            if (value == null || value.isEmpty()) {
                continue;
            }
            configItemMap.put(item, value);
        }
        return configItemMap;
    }

    /**
     * Removes only the strategy's key list from the model's file and keeps any other keys. Returns
     * false only when the Context is gone.
     */
    public boolean deleteConfig(AIRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        SmartLog.d(TAG, "deleteConfig configFileName: " + sharedPreferencesFilePrefix + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "deleteConfig context is invaild");
            return false;
        }

        SharedPreferences sharedPreferences =
                context.getSharedPreferences(sharedPreferencesFilePrefix + configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<String> configItems = strategy.getDeleteConfigItem(model);
        for (String str : configItems) {
            editor.remove(str);
            SmartLog.d(TAG, "delete: " + str);
        }
        editor.commit();
        return true;
    }

    /**
     * The rule for comparing the server response with the stored map lives entirely in the
     * strategy.
     */
    public boolean isVersionNeedUpdated(AIRemoteModel model, ModelResponse resultModel,
                                        Map<String, String> downloadedModelMap) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        return strategy.isModelVersionNeedUpdated(model, resultModel, downloadedModelMap);
    }

    /**
     * Whether the stored file needs refreshing is decided by the strategy from the stored map
     * alone, without a server response.
     */
    public boolean isFileNeedUpdate(AIRemoteModel model, Map<String, String> downloadedModelMap) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        return strategy.isModelFileNeedUpdate(model, downloadedModelMap);
    }

    public String getOriginHash(AIRemoteModel model, ModelResponse resultModel) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        return strategy.getOriginHash(model, resultModel);
    }
}
