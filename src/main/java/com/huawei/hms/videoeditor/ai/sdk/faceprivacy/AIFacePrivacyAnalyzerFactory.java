/*
 * Starts the asynchronous path that ends with an AIFacePrivacyAnalyzer being passed to a callback.
 * getFacePrivacyAnalyzer sets the static model descriptor and manager, then downloadModel asks the
 * manager to download the model. Progress goes to DownloadProgressListener. Success goes to
 * DownloadSuccessListener, which creates the analyzer. Failure goes to ModelDownloadFallback,
 * which checks for a local copy. ModelDownloadFallback reads the two statics, so they must be set
 * before downloadModel runs.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

@KeepOriginal
/**
 * 功能描述 人脸引擎类
 */
public class AIFacePrivacyAnalyzerFactory {
    /**
     * 日志标签
     */
    private static final String TAG = "AIFacePrivacyAnalyzerFactory";

    private static final String MODEL_NAME = "faceprivacy-plg";

    /**
     * Used by the callback-only overload. Since all settings compare equal, it maps to the same
     * cached analyzer as any other setting for the same app.
     */
    private static AIFacePrivacyAnalyzerSetting defaultSetting =
            new AIFacePrivacyAnalyzerSetting.Factory().create();

    final AIApplication application;

    /**
     * Package-visible and static, so they are shared by every factory instance and overwritten by
     * each request. The fallback listeners read them.
     */
    static AIDownloadModel mLocalModel;

    static AILocalModelManager mLocalModelManager;

    private AIFacePrivacyAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    /**
     * 功能描述 获取人脸引擎类对象
     *
     * @return AIFacePrivacyAnalyzerFactory
     */
    @KeepOriginal
    public static AIFacePrivacyAnalyzerFactory getInstance() {
        // Returns a new factory on every call, bound to the current AIApplication instance.
        return getInstance(AIApplication.getInstance());
    }

    /**
     * 功能描述 异步下载模型
     *
     * @param setting AIFacePrivacyAnalyzerSetting
     * @param callback AIFacePrivacyCallback
     */
    public void downloadModel(final AIFacePrivacyAnalyzerSetting setting, final AIFacePrivacyCallback callback) {
        SmartLog.d(TAG, "begin to download model");
        AIModelDownloadStrategy downloadStrategy = new AIModelDownloadStrategy.Factory().create();
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener(this, callback);
        // The download task starts here, and its success and failure listeners are attached just
        // afterwards.
        Task2<Void> downloadTask = mLocalModelManager.downloadModel(mLocalModel, downloadStrategy, downloadProgressListener);
        downloadTask.addOnSuccessListener(new DownloadSuccessListener(this, callback, setting));
        downloadTask.addOnFailureListener(new ModelDownloadFallback(this, setting, callback));
    }

    /**
     * 功能描述 异步创建AIFacePrivacyAnalyzer实例
     *
     * @param callback AIFacePrivacyCallback
     */
    @KeepOriginal
    public void getFacePrivacyAnalyzer(AIFacePrivacyCallback callback) {
        getFacePrivacyAnalyzer (defaultSetting, callback);
    }

    private static AIFacePrivacyAnalyzerFactory getInstance(AIApplication application) {
        return new AIFacePrivacyAnalyzerFactory(application);
    }

    /**
     * 功能描述 异步创建AIFacePrivacyAnalyzer实例
     *
     * @param setting AIFacePrivacyAnalyzerSetting
     * @param callback AIFacePrivacyCallback
     */
    @KeepOriginal
    public void getFacePrivacyAnalyzer(final AIFacePrivacyAnalyzerSetting setting, final AIFacePrivacyCallback callback) {
        // The descriptor and manager are set right before downloadModel, which depends on both.
        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        downloadModel(setting, callback);
    }

    /**
     * 功能描述 下载函数执行的回调接口
     */
    @KeepOriginal
    public interface AIFacePrivacyCallback {

        /**
         * 功能描述 创建AIFacePrivacyAnalyzer实例回调方法
         *
         * @param analyzer AIFacePrivacyAnalyzer实例对象
         */
        void createFacePrivacyAnalyzer(AIFacePrivacyAnalyzer analyzer);

        /**
         * 功能描述 下载进度回调函数
         *
         * @param stage 下载进度值
         */
        void onDownloadProgress(int stage);

        /**
         * 功能描述 下载成功回调函数
         */
        void onDownloadSuccess();

        /**
         * 功能描述 下载错误回调函数
         *
         * @param errorCode 错误码
         * @param message 错误信息
         */
        void onError(int errorCode, String message);
    }
}
