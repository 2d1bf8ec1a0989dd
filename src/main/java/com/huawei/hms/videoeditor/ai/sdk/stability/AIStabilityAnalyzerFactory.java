/*
 * Creates stability analyzers, either at once from a model already on the device or after an
 * asynchronous model download reported through AIStabilityCallback. The three-argument
 * getStabilityAnalyzer stores the model and local model manager in static fields and starts the
 * download. Success goes to DownloadSuccessHandler, and failure goes to LocalModelFallback, which
 * reads those statics back through the getters to check for a local copy. Each factory is bound to
 * one application, and the handlers reach it through getApplication.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

/**
 * the AIStabilityAnalyzerFactory
 */
public class AIStabilityAnalyzerFactory {

    /**
     * AIStabilityAnalyzer SDK create
     */
    @KeepOriginal
    public interface AIStabilityCallback {
        /**
         * AIStabilityAnalyzer SDK download progress callback
         *
         * @param progress download progress
         */
        void onDownloadProgress(int progress);

        /**
         * AIStabilityAnalyzer SDK download success callback
         */
        void onDownloadSuccess();

        /**
         * AIStabilityAnalyzer SDK create success
         *
         * @param analyzer AIStabilityAnalyzer
         */
        void createStabilityAnalyzer(AIStabilityAnalyzer analyzer);

        /**
         * SDK download error callback
         *
         * @param errorCode
         * @param errorMessage
         */
        void onError(int errorCode, String errorMessage);
    }

    /**
     * One shared default, so each no-argument getStabilityAnalyzer call passes the same setting
     * object.
     */
    private static AIStabilityAnalyzerSetting defaultSetting = new AIStabilityAnalyzerSetting.Factory().create();

    /**
     * Static and shared by all factory instances. It is set by the three-argument
     * getStabilityAnalyzer and read by LocalModelFallback.
     */
    private static AIDownloadModel downloadModel;

    private static AILocalModelManager localModelManager;

    private final AIApplication application;

    private AIStabilityAnalyzerFactory(AIApplication aiApplication) {
        this.application = aiApplication;
    }

    /**
     * get AIStabilityAnalyzerFactory instance with the default application
     *
     * @return AIStabilityAnalyzerFactory
     */
    @KeepOriginal
    public static AIStabilityAnalyzerFactory getInstance() {
        // Each call returns a new factory for the default application, not a shared instance.
        return getInstance(AIApplication.getInstance());
    }

    /**
     * get AIStabilityAnalyzerFactory instance with the given application
     *
     * @param aiApplication the application
     * @return AIStabilityAnalyzerFactory
     */
    @KeepOriginal
    private static AIStabilityAnalyzerFactory getInstance(AIApplication aiApplication) {
        return new AIStabilityAnalyzerFactory(aiApplication);
    }

    /**
     * get local AIStabilityAnalyzer SDK by default setting
     *
     * @return AIStabilityAnalyzer
     */
    @KeepOriginal
    public AIStabilityAnalyzer getStabilityAnalyzer() {
        // Synchronous: throws IllegalArgumentException when the model path lookup fails.
        return AIStabilityAnalyzer.createAnalyzer(this.application, defaultSetting);
    }

    /**
     * get local AIStabilityAnalyzer SDK by setting
     *
     * @param analyzerSetting AIStabilityAnalyzer setting
     * @return AIStabilityAnalyzer
     */
    @KeepOriginal
    public AIStabilityAnalyzer getStabilityAnalyzer(AIStabilityAnalyzerSetting analyzerSetting) {
        return AIStabilityAnalyzer.createAnalyzer(this.application, analyzerSetting);
    }

    @KeepOriginal
    public void getStabilityAnalyzer(AIStabilityAnalyzerSetting analyzerSetting,
            AIStabilityCallback callback) {
        // Sets the statics before downloadModel, which depends on them.
        String name = "stability-plg";
        downloadModel = new AIDownloadModel.Factory(name).create();
        localModelManager = AILocalModelManager.getInstance();

        downloadModel(analyzerSetting, callback);
    }

    /**
     * Precondition: the static model and manager must already be set, as the three-argument
     * getStabilityAnalyzer does; if neither was ever set, localModelManager is still null here.
     */
    public void downloadModel(AIStabilityAnalyzerSetting analyzerSetting,
            AIStabilityCallback callback) {
        SmartLog.d(
                "AIStabilityAnalyzerFactory",
                "begin to download model");
        AIModelDownloadStrategy modelDownloadStrategy =
                new AIModelDownloadStrategy.Factory().create();
        // Download progress reaches the callback as a whole percentage.
        DownloadProgressListener listener = new DownloadProgressListener(this, callback);
        Task2<Void> modelTask =
                localModelManager.downloadModel(downloadModel, modelDownloadStrategy, listener);

        // On success an analyzer is built; on failure the factory falls back to a model already on
        // the device.
        modelTask.addOnSuccessListener(new DownloadSuccessHandler(this, callback, analyzerSetting));
        modelTask.addOnFailureListener(new LocalModelFallback(this, analyzerSetting, callback));
    }



    public static AIDownloadModel getDownloadModel() {
        return downloadModel;
    }

    public static AILocalModelManager getLocalModelManager() {
        return localModelManager;
    }

    /**
     * Static accessor that lets the handler classes reach the factory's private application.
     */
    public static AIApplication getApplication(AIStabilityAnalyzerFactory factory) {
        return factory.application;
    }
}
