package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

/**
 * VideoSelection Analyzer factory class.
 *
 */
public class AIVideoSelectionAnalyzerFactory {
    /**
     * All fields are at their factory defaults: a null media path and zero for every number.
     */
    private static AIVideoSelectionAnalyzerSetting defaultSetting = new AIVideoSelectionAnalyzerSetting.Factory().create();

    private final AIApplication application;

    /**
     * Static and shared by all factory instances. They are set by the callback variant of
     * getVideoSelectionAnalyzer and read by the download handlers through the static getters. A
     * second concurrent request replaces them.
     */
    private static AILocalModelManager localModelManager;

    private static AIDownloadModel downloadModel;

    private AIVideoSelectionAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    @KeepOriginal
    private static AIVideoSelectionAnalyzerFactory getInstance(AIApplication application) {
        // Each call returns a new factory; there is no singleton.
        return new AIVideoSelectionAnalyzerFactory(application);
    }

    /**
     * Get the instance of AIVideoSelectionAnalyzerFactory.
     *
     * @return AIVideoSelectionAnalyzerFactory.
     */
    @KeepOriginal
    public static AIVideoSelectionAnalyzerFactory getInstance() {
        return getInstance(AIApplication.getInstance());
    }

    /**
     * Get an instance of VideoSelection analyzer.
     *
     * @return AIVideoSelectionAnalyzer.
     */
    @KeepOriginal
    public AIVideoSelectionAnalyzer getVideoSelectionAnalyzer() {
        return AIVideoSelectionAnalyzer.create(application, defaultSetting);
    }

    /**
     * Get an instance of VideoSelection analyzer with the given setting.
     *
     * @param setting Create VideoSelection parameter definition.
     * @return AIVideoSelectionAnalyzer.
     */
    @KeepOriginal
    public AIVideoSelectionAnalyzer getVideoSelectionAnalyzer(AIVideoSelectionAnalyzerSetting setting) {
        return AIVideoSelectionAnalyzer.create(application, setting);
    }

    /**
     * Download the model and create an analyzer through the callback.
     * If the download fails, a local model is used when it exists.
     *
     * @param setting Create VideoSelection parameter definition.
     * @param callback Create  Callback analyzer actions.
     */
    @KeepOriginal
    public void getVideoSelectionAnalyzer(AIVideoSelectionAnalyzerSetting setting, AIVideoSelectionCallback callback) {
        // These must be set before startDownload(). It and DownloadFailureHandler read the static
        // fields, and localModelManager is null until one of these calls runs.
        downloadModel = new AIDownloadModel.Factory("videoselection-plg").create();
        localModelManager = AILocalModelManager.getInstance();
        startDownload(setting, callback);
    }

    /**
     * Precondition: the static model handle and manager must already be set. Results arrive
     * through the progress, success and failure listeners.
     */
    public void startDownload(AIVideoSelectionAnalyzerSetting setting, AIVideoSelectionCallback callback) {
        SmartLog.d("AIVideoSelectionAnalyzerFactory","begin to download model");
        AIModelDownloadStrategy downloadStrategy =
                new AIModelDownloadStrategy.Factory().create();
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener(this, callback);
        Task2<Void> downloadTask = localModelManager.downloadModel(AIVideoSelectionAnalyzerFactory.downloadModel,
                downloadStrategy,
                downloadProgressListener);
        downloadTask.addOnSuccessListener(new DownloadSuccessHandler(this, callback, setting));
        downloadTask.addOnFailureListener(new DownloadFailureHandler(this, setting, callback));
    }

    public static AIDownloadModel getDownloadModel() {
        return downloadModel;
    }

    /**
     * Lets the package-level handlers reach the private application of a given factory.
     */
    public static AIApplication getApplication(AIVideoSelectionAnalyzerFactory factory) {
        return factory.application;
    }

    public static AILocalModelManager getLocalModelManager() {
        return localModelManager;
    }

    /**
     * VideoSelection analyzer engine callback method.
     */
    @KeepOriginal
    public interface AIVideoSelectionCallback {

        /**
         * Called when the analyzer has been created.
         *
         * @param analyzer the created AIVideoSelectionAnalyzer.
         */
        void createVideoSelectionAnalyzer(AIVideoSelectionAnalyzer analyzer);

        /**
         * Called when an error occurs.
         *
         * @param errCode error code.
         * @param errMsg error message.
         */
        void onError(int errCode, String errMsg);

        /**
         * Called after the analyzer has been created from the model.
         */
        void onDownloadSuccess();

        /**
         * Progress of model downloading.
         *
         * @param progress download progress.
         */
        void onDownloadProgress(int progress);
    }
}
