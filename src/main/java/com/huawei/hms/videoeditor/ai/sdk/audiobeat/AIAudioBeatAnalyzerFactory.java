/*
 * Hands out audio beat analyzers, either at once or after a model download. Each getInstance call
 * builds a new factory bound to the current AIApplication. getAudioBeatAnalyzer() creates an
 * analyzer from the default setting straight away. The callback overload stores the model and
 * model manager in static fields and then starts the download. On success the task calls
 * AudioBeatAnalyzerLoadCallback, and on failure it calls ModelDownloadFallback, which reads those
 * static fields to look for a local copy, so they must be set before the download starts.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

public class AIAudioBeatAnalyzerFactory {

    /**
     * Default setting.
     */
    private static AIAudioBeatAnalyzerSetting mSetting = new AIAudioBeatAnalyzerSetting.Factory().create();

    /**
     * Model to download.
     */
    private static AIDownloadModel mDownloadModel;

    /**
     * Local model manager.
     */
    private static AILocalModelManager mAILocalModelManager;

    /**
     * Application for current analyzer factory.
     */
    private final AIApplication aiApplication;

    /**
     * Query audio beat analyzer for callback.
     */
    @KeepOriginal
    public interface AIAudioBeatCallback {
        /**
         * Query audio beat analyzer success.
         *
         * @param analyzer Audio beat analyzer.
         */
        void createAudioBeatAnalyzer(AIAudioBeatAnalyzer analyzer);

        /**
         * Download success.
         */
        void onDownloadSuccess();

        /**
         * Download progress callback.
         *
         * @param progress downloadProgress
         */
        void onDownloadProgress(int progress);

        /**
         * Encounter a failure.
         *
         * @param errCode Error code
         * @param errmsg Error message
         */
        void onError(int errCode, String errmsg);
    }

    /**
     * Constructor method.
     *
     * @param aiApplication Application.
     */
    private AIAudioBeatAnalyzerFactory(AIApplication aiApplication) {
        this.aiApplication = aiApplication;
    }

    /**
     * Each call returns a new factory, and factories share only the static fields.
     */
    @KeepOriginal
    public static AIAudioBeatAnalyzerFactory getInstance() {
        AIApplication aiApplication = AIApplication.getInstance();
        return getInstance(aiApplication);
    }

    @KeepOriginal
    private static AIAudioBeatAnalyzerFactory getInstance(AIApplication aiApplication) {
        return new AIAudioBeatAnalyzerFactory(aiApplication);
    }

    /**
     * The default setting comes from an empty Factory, so its paths and model name are null and
     * its numbers are 0.
     */
    @KeepOriginal
    public AIAudioBeatAnalyzer getAudioBeatAnalyzer() {
        return AIAudioBeatAnalyzer.createAnalyzer(aiApplication, mSetting);
    }

    /**
     * Query analyzer instance.
     *
     * @param setting AI audio beat setting.
     * @param aiAudioBeatCallback AIAudioBeatCallback.
     */
    @KeepOriginal
    public void getAudioBeatAnalyzer(AIAudioBeatAnalyzerSetting setting,
        AIAudioBeatCallback aiAudioBeatCallback) {
        // These static fields are read later by ModelDownloadFallback and must be assigned before
        // startModelDownload runs.
        mDownloadModel = new AIDownloadModel.Factory(setting.getModelName()).create();
        mAILocalModelManager = AILocalModelManager.getInstance();
        startModelDownload(setting, aiAudioBeatCallback);
    }

    public void startModelDownload(final AIAudioBeatAnalyzerSetting setting,
        final AIAudioBeatCallback callback) {
        SmartLog.d("AIAudioBeatAnalyzerFactory","begin to download model");
        final AIModelDownloadStrategy downloadStrategy = new AIModelDownloadStrategy.Factory().create();
        // The progress listener turns byte counts into percentages for the callback.
        final DownloadProgressListener progressListener = new DownloadProgressListener(this, callback);
        Task2<Void> downloadTask = mAILocalModelManager.downloadModel(mDownloadModel, downloadStrategy, progressListener);

        // The success and failure listeners both keep this factory, the setting and the callback,
        // so the analyzer can be built once the task finishes.
        AudioBeatAnalyzerLoadCallback success = new AudioBeatAnalyzerLoadCallback(this, callback, setting);
        downloadTask.addOnSuccessListener(success);
        ModelDownloadFallback ex = new ModelDownloadFallback(this, setting, callback);
        downloadTask.addOnFailureListener(ex);
    }

    public static AIDownloadModel getDownloadModel() {
        return mDownloadModel;
    }

    public static AILocalModelManager getLocalModelManager() {
        return mAILocalModelManager;
    }

    /**
     * Static accessor that lets the separate handler classes reach the private application of a
     * given factory.
     */
    public static AIApplication getApplication(AIAudioBeatAnalyzerFactory instance) {
        return instance.aiApplication;
    }

}
