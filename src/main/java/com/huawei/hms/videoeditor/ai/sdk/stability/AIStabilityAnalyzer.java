/*
 * Connects callers to the on-device stabilization engine, a single shared RemoteOnDeviceStability
 * instance. createAnalyzer resolves the local path of the "stability-plg" model, caches one
 * analyzer per application key and setting, and then initializes the engine with that path; no
 * other method here initializes it. Each instance method forwards straight to that same engine, so
 * all analyzers drive one engine and share its frames, status and results. The model, manager and
 * path are static, and both createAnalyzer and isModelExist overwrite them.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.common.AppSettingHolder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.sdk.stability.remote.RemoteOnDeviceStability;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * the AIStabilityAnalyzer
 */
public class AIStabilityAnalyzer {

    /**
     * Keyed by the holder of the application's unique key and the setting, so repeated calls with
     * an equal key return the same analyzer object.
     */
    private static Map<AppSettingHolder<AIStabilityAnalyzerSetting>, AIStabilityAnalyzer> analyzers =
        new HashMap<>();

    private static AIDownloadModel model;

    private static AILocalModelManager localModelManager;

    private static String modelPath = "";

    public static synchronized AIStabilityAnalyzer createAnalyzer(
        AIApplication aiApplication,
        AIStabilityAnalyzerSetting analyzerSetting) {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "create|Enter!");

        AppSettingHolder<AIStabilityAnalyzerSetting> appToken = AppSettingHolder.create(aiApplication.getUniqueKey(), analyzerSetting);
        // The cache is read before the path is resolved, but an entry is stored only after the
        // path lookups succeed, so a failed lookup never adds an entry.
        AIStabilityAnalyzer analyzer = analyzers.get(appToken);

        // 创建AIDownloadModel对象
        String name = "stability-plg";
        model = new AIDownloadModel.Factory(name).create();

        localModelManager = AILocalModelManager.getInstance();
        try {
            // Both lookups run on every call, even when a cached analyzer exists. AIException from
            // them, or IOException from getCanonicalPath, becomes the IllegalArgumentException
            // below.
            modelPath = localModelManager.getSyncRecentModelPath(model);
            File modemFile = localModelManager.getSyncRecentModelFile(model);
            String testModel = modemFile.getCanonicalPath();
            String nativeLibDir = testModel.substring(0, testModel.lastIndexOf(File.separator));

            SmartLog.d(
                "Stability_SDK_MLStabilityAnalyzer",
                " mModelPath= " + modelPath);

            if (analyzer == null) {
                analyzer = new AIStabilityAnalyzer(aiApplication, analyzerSetting);
                analyzers.put(appToken, analyzer);
            }

            // The engine is set up again on each call, even when a cached analyzer is returned, in
            // this order: context, then model path, then initialize.
            RemoteOnDeviceStability.getInstance()
                .initializeWith(aiApplication.getAppContext());
            RemoteOnDeviceStability.getInstance().setModelPath(modelPath);
            // Writes a service name entry into the bundle returned by toBundle before the engine
            // is initialized.
            aiApplication.toBundle()
                .putString("com.huawei.hms.client.service.name:video-editor-ai",
                    "video-editor-ai-Stability:1.1.6.380");

            int initResult = RemoteOnDeviceStability.getInstance().initialize();
            // A negative result is only logged and the analyzer is still returned, so the return
            // value does not show that initialization failed.
            if (initResult < 0) {
                SmartLog.e("Stability_SDK_MLStabilityAnalyzer", "create|Initial failed.");
            }
        } catch (AIException | IOException e) {
            SmartLog.e("Stability_SDK_MLStabilityAnalyzer", "create AIFacePrivacyAnalyzer error: " + e.getMessage());
            // Callers see an unchecked IllegalArgumentException instead of AIException or
            // IOException.
            throw new IllegalArgumentException("Missing model.");
        }
        return analyzer;
    }

    /**
     * Holds no state, and neither argument is kept.
     */
    private AIStabilityAnalyzer(AIApplication aiApplication, AIStabilityAnalyzerSetting analyzerSetting) {
    }

    @KeepOriginal
    public boolean isModelExist() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "isModelExist|Enter!");

        // 创建AIDownloadModel对象
        String name = "stability-plg";
        // Replaces the static model set by createAnalyzer with a new, equal one.
        model = new AIDownloadModel.Factory(name).create();

        // If the manager stays null, the lookup is skipped and the result depends on whatever path
        // an earlier call stored.
        if (localModelManager == null) {
            localModelManager = AILocalModelManager.getInstance();
        }
        if (localModelManager != null) {
            try {
                // If the lookup fails, modelPath is cleared, so the method reports false.
                modelPath = localModelManager.getSyncRecentModelPath(model);
            } catch (AIException e) {
                SmartLog.e("Stability_SDK_MLStabilityAnalyzer","query model error: " + e.getMessage());
                modelPath = "";
            }
        }
        // True only when a non-empty path was found. modelPath starts as the empty string, so
        // before any successful lookup this returns false.
        return !TextUtils.isEmpty(modelPath);
    }

    @KeepOriginal
    public void run() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "run|Enter!");

        // This method and the others below forward to the shared engine without checks of their
        // own.
        RemoteOnDeviceStability.getInstance().run();
    }

    @KeepOriginal
    public float[] getHomographies() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "getHomographies|Enter!");

        return RemoteOnDeviceStability.getInstance().getHomographies();
    }

    @KeepOriginal
    public int getStatus() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "getStatus|Enter!");

        return RemoteOnDeviceStability.getInstance().getStatus();
    }

    @KeepOriginal
    public void cancel() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "cancel|Enter!");

        RemoteOnDeviceStability.getInstance().cancel();
    }

    @KeepOriginal
    public void pushFrame(byte[] yuvInput) {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "pushFrame|Enter!");

        RemoteOnDeviceStability.getInstance().pushFrame(yuvInput);
    }

    @KeepOriginal
    public void finish() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "finish|Enter!");

        RemoteOnDeviceStability.getInstance().finish();
    }

    @KeepOriginal
    public void createInstance(int frameWidth, int frameStep, int minInputWidth, int maxInputWidth,
        int motionThreshold, int maxCornersNum) {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "createInstance|Enter!");

        // The parameters pass straight through, and no range checks happen here.
        RemoteOnDeviceStability.getInstance()
            .createInstance(frameWidth, frameStep, minInputWidth, maxInputWidth, motionThreshold, maxCornersNum);
    }

    @KeepOriginal
    public void release() {
        SmartLog.i("Stability_SDK_MLStabilityAnalyzer", "release|Enter!");
        // Only release guards its engine call, so exceptions from the other forwarding methods
        // reach the caller.
        try {
            RemoteOnDeviceStability.getInstance().release();
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("exception:", e, "Stability_SDK_MLStabilityAnalyzer");
        }
    }
}
