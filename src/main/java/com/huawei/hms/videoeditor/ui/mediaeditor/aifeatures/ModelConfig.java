/*
 * Loads a device-model configuration from the model_config.json asset into a static bean and
 * answers per-feature lookups from it. initDeviceModelConfig must run before getDeviceModels or
 * getFeatureFilters, which log an error and return null while the bean is unset. The bean can also
 * be replaced at any time through setDeviceModelConfigBean.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.DeviceModelConfigBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ModelConfig {
    private static final String TAG = "ModelConfig";
    private static final String MODEL_JSON_NAME = "model_config.json";
    /**
     * Static and volatile, so every caller of the singleton and of the static setter shares one
     * bean and sees its latest assignment.
     */
    private static volatile DeviceModelConfigBean deviceModelConfigBean;
    private static volatile ModelConfig menuConfig;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from each creating one.
     */
    public static ModelConfig getInstance() {
        if (menuConfig == null) {
            synchronized (ModelConfig.class) {
                if (menuConfig == null) {
                    menuConfig = new ModelConfig();
                }
            }
        }
        return menuConfig;
    }

    /**
     * Returns null for an empty name. Otherwise the asset's lines are joined without line breaks,
     * which keeps JSON intact because newlines there are only whitespace. On IOException the error
     * is logged and whatever was read so far is returned, possibly an empty string.
     */
    private static String getStringJson(Context context, String jsonName) {
        if (TextUtils.isEmpty(jsonName)) {
            return null;
        }
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            inputStreamReader = new InputStreamReader(assetManager.open(jsonName), StandardCharsets.UTF_8);
            br = new BufferedReader(inputStreamReader);
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException exception) {
            SmartLog.e(TAG, exception.getMessage());
        } finally {
            CloseUtils.close(inputStreamReader);
            CloseUtils.close(br);
        }
        return stringBuilder.toString();
    }

    public static synchronized void setDeviceModelConfigBean(DeviceModelConfigBean deviceModelConfig) {
        deviceModelConfigBean = deviceModelConfig;
    }

    public String getDeviceModels(String featureName) {
        if (deviceModelConfigBean != null) {
            return deviceModelConfigBean.getDeviceModels(featureName);
        }
        SmartLog.e(TAG, "deviceModelConfigBean is null");
        return null;
    }

    public List<AIFilterInfo> getFeatureFilters(String featureKey) {
        if (deviceModelConfigBean != null) {
            return deviceModelConfigBean.getFeatureFilters(featureKey);
        }
        SmartLog.e(TAG, "deviceModelConfigBean is null");
        return null;
    }

    /**
     * Loads the device model configuration from the assets once.
     *
     * @param context context used to open the assets
     */
    public void initDeviceModelConfig(Context context) {
        // Loads only while no bean is set, so a bean passed earlier to setDeviceModelConfigBean is
        // kept.
        if (deviceModelConfigBean == null) {
            setDeviceModelConfigBean(GsonUtils.fromJson(getStringJson(context, MODEL_JSON_NAME),
                    DeviceModelConfigBean.class));
        }
    }
}
