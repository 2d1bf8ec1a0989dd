package com.huawei.hms.videoeditor.ai.imageedit;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

/**
 * Entry point that downloads the model, falling back to a local copy, before creating an analyzer.
 */
@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class AIImageEditAnalyzerFactory {
    private static final String MODEL_NAME = "imageedit-plg";

    final AIApplication application;
    /**
     * Default setting, used by the callback-only getImageEditAnalyzer.
     */
    private static AIImageEditAnalyzerSetting imageeditSetting = new AIImageEditAnalyzerSetting.Factory().create();

    /**
     * Static, so each getImageEditAnalyzer call overwrites them. DownloadFailureListener reads
     * whichever values were set last.
     */
    static AIDownloadModel mLocalModel;
    static AILocalModelManager mLocalModelManager;

    private AIImageEditAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public static AIImageEditAnalyzerFactory getInstance() {
        return getInstance(AIApplication.getInstance());
    }

    private static AIImageEditAnalyzerFactory getInstance(AIApplication application) {
        return new AIImageEditAnalyzerFactory(application);
    }

    /**
     * Create an AIImageEditAnalyzer instance using settings.
     *
     * @param setting setting
     * @param callback Callback function for obtaining the AIImageEditAnalyzer instance
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public void getImageEditAnalyzer(AIImageEditAnalyzerSetting setting, AIImageEditCallback callback) {
        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();

        downloadModel(setting, callback);
    }

    /**
     * Expects mLocalModel and mLocalModelManager to be set already, which getImageEditAnalyzer
     * does.
     */
    public void downloadModel(AIImageEditAnalyzerSetting setting, AIImageEditCallback callback) {
        AIModelDownloadStrategy downloadStrategy = new AIModelDownloadStrategy.Factory().create();
        DownloadProgressListener modelDownloadListener = new DownloadProgressListener(this, callback);
        Task2<Void> task = mLocalModelManager.downloadModel(mLocalModel, downloadStrategy, modelDownloadListener);
        task.addOnSuccessListener(new DownloadSuccessListener(this, callback, setting));
        // If the download fails, the failure listener falls back to checking for an existing local
        // model.
        task.addOnFailureListener(new DownloadFailureListener(this, setting, callback));
    }

    /**
     * Create an AIImageEditAnalyzer instance using default settings.
     *
     * @param callback Callback function for obtaining the AIImageEditAnalyzer instance
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public void getImageEditAnalyzer(AIImageEditCallback callback) {
        getImageEditAnalyzer(imageeditSetting, callback);
    }

    /**
     * The callback of AIImageEditAnalyzerFactory
     */
    @com.huawei.hms.videoeditor.commonutils.KeepOriginal
    public interface AIImageEditCallback {
        /**
         * Instructs the host app to display the model download progress.
         *
         * @param progress model download progress in percent
         */
        void onDownloadProgress(int progress);

        /**
         * Invoked when the model is ready to use.
         */
        void onDownloadSuccess();

        /**
         * Error callback
         *
         * @param errorCode    Error code
         * @param errorMessage Error message
         */
        void onError(int errorCode, String errorMessage);

        /**
         * Callback object to obtain AIImageEditAnalyzer instance
         */
        void createImageEditAnalyzer(AIImageEditAnalyzer analyzer);


    }

}
