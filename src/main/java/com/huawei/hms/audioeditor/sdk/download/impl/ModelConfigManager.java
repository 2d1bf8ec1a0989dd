/*
 * Stores per-model settings in SharedPreferences, one private file per model, named by a fixed
 * prefix plus the name the model's config strategy returns. The strategy is looked up through
 * ModelStrategyProvider on every call. It also decides which keys to write, which keys to read or
 * remove, and whether a version or file needs updating. This class only opens the file and applies
 * those lists. The Context is held weakly, so every file operation first checks that it is still
 * alive and returns false or null if not.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelConfigManager {
    private static final String TAG = "AISDK_MODEL_ModelConfigManager";
    private static final String SHARED_PREF_PREF_FILE_PREFIX = "com.huawei.hms.audioeditor.ai.download.";

    /**
     * Weak, so this manager does not keep the Context alive; once it is collected, file operations
     * log an error and fail without throwing.
     */
    private WeakReference<Context> contextRef;
    private ModelStrategyProvider strategyProvider;

    public ModelConfigManager(WeakReference<Context> contextRef, ModelStrategyProvider strategyProvider) {
        this.contextRef = contextRef;
        this.strategyProvider = strategyProvider;
    }

    /**
     * Writes each entry of the strategy's map through one editor and commit(), which writes
     * synchronously on the calling thread. Keys not in the map keep their old values.
     */
    public boolean saveConfig(AIRemoteModel model, String path, ModelResponse response) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        SmartLog.d(TAG, "addConfig configFileName: "
                + SHARED_PREF_PREF_FILE_PREFIX + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "addConfig context is invaild");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREF_PREF_FILE_PREFIX + configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, String> configItemMap = strategy.getAddConfigItem(model, path, response);
        for (Map.Entry<String, String> item : configItemMap.entrySet()) {
            editor.putString(item.getKey(), item.getValue());
            SmartLog.d(TAG, "key: " + item.getKey() + " value: " + item.getValue());
        }
        editor.commit();
        return true;
    }

    /**
     * getAll config value.
     *
     * @param model model
     * @return config list
     */
    public Map<String, String> getAllConfig(AIRemoteModel model) {
        // Unlike the other readers, this returns every key in the file, not only the strategy's
        // list, as a read-only view.
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        String prefFileName = TextBuilder.builder(SHARED_PREF_PREF_FILE_PREFIX)
                .append(configFileName).toString();
        SmartLog.i(TAG, "getAllConfig: " + prefFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "getAllConfig context is invaild");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return Collections.unmodifiableMap((Map<String, String>) sharedPreferences.getAll());
    }

    /**
     * get config from SharedPreferences.
     *
     * @param model model
     * @return config
     */
    public Map<String, String> getExistingConfig(AIRemoteModel model) {
        // Reads only the keys the strategy lists for deletion, so the result covers exactly what
        // deleteConfig would remove.
        final ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        List<String> deleteConfigItem = strategy.getDeleteConfigItem(model);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "isModelExist context is invaild");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREF_PREF_FILE_PREFIX + configFileName, Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        for (String key : deleteConfigItem) {
            // A missing key comes back as the empty default and is skipped along with stored empty
            // strings. The map therefore holds only non-empty values, and an empty map means none
            // of the listed keys is set.
            String value = sharedPreferences.getString(key, "");
            if (value == null || value.isEmpty()) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Removes only the strategy's listed keys; the preferences file and any other keys in it
     * remain.
     */
    public boolean deleteConfig(AIRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyProvider.getConfigStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        SmartLog.d(TAG, "deleteConfig configFileName: " + SHARED_PREF_PREF_FILE_PREFIX
                + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e(TAG, "deleteConfig context is invaild");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARED_PREF_PREF_FILE_PREFIX + configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<String> deleteItemList = strategy.getDeleteConfigItem(model);
        for (String key : deleteItemList) {
            editor.remove(key);
            SmartLog.d(TAG, "delete: " + key);
        }
        editor.commit();
        return true;
    }

    /**
     * Pure delegation to the model's config strategy; this class adds no update rule of its own.
     */
    public boolean isVersionNeedUpdated(AIRemoteModel model, ModelResponse response, Map<String, String> sharedPrefs) {
        return strategyProvider.getConfigStrategy(model).isModelVersionNeedUpdated(model, response, sharedPrefs);
    }

    public boolean isFileNeedUpdate(AIRemoteModel model, Map<String, String> sharedPrefs) {
        return strategyProvider.getConfigStrategy(model).isModelFileNeedUpdate(model, sharedPrefs);
    }

    public String getOriginHash(AIRemoteModel model, ModelResponse response) {
        return strategyProvider.getConfigStrategy(model).getOriginHash(model, response);
    }
}
