/*
 * Starts human-tracking analyzer creation behind a model download. getInstance builds a new
 * factory on each call, bound to the global AIApplication. getHumanTrackingAnalyzer stores the
 * model descriptor and manager in static fields and then calls downloadModel. downloadModel asks
 * the manager to download with a default strategy, attaches a progress listener, and attaches
 * failure and success handlers that receive this factory, the setting and the callback. The
 * callback interface has four methods: it reports the created analyzer, errors, download
 * completion and progress.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

@KeepOriginal
public class AIHumanTrackingAnalyzerFactory {
    private static final String TAG = "AIHumanTrackingAnalyzerFactory";
    private static final String MODEL_NAME = "humantrack-plg";

    /**
     * Static and overwritten by each getHumanTrackingAnalyzer call. downloadModel reads both
     * fields, so getHumanTrackingAnalyzer must have run before a direct downloadModel call.
     */
    static AIDownloadModel mLocalModel;
    static AILocalModelManager mLocalModelManager;

    final AIApplication application;

    /**
     * One default setting is shared by all factories and used when the caller passes no setting.
     */
    private static AIHumanTrackingAnalyzerSetting defaultSetting =
            new AIHumanTrackingAnalyzerSetting.Factory().create();

    private AIHumanTrackingAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    @KeepOriginal
    public static AIHumanTrackingAnalyzerFactory getInstance() {
        return getInstance(AIApplication.getInstance());
    }

    private static AIHumanTrackingAnalyzerFactory getInstance(AIApplication application) {
        return new AIHumanTrackingAnalyzerFactory(application);
    }

    @KeepOriginal
    public void getHumanTrackingAnalyzer(AIHumanTrackingCallback callback) {
        getHumanTrackingAnalyzer(defaultSetting, callback);
    }

    @KeepOriginal
    public void getHumanTrackingAnalyzer(AIHumanTrackingAnalyzerSetting setting,
                                         AIHumanTrackingCallback callback) {
        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        downloadModel(setting, callback);
    }

    public void downloadModel(AIHumanTrackingAnalyzerSetting setting, AIHumanTrackingCallback callback) {
        SmartLog.d(TAG, "begin to download model");
        AIModelDownloadStrategy downloadStrategy = new AIModelDownloadStrategy.Factory().create();
        ModelDownloadListener downloadListener = new ModelDownloadListener(this, callback);
        Task2<Void> task = mLocalModelManager.downloadModel(mLocalModel, downloadStrategy, downloadListener);
        // The handlers are attached after downloadModel has returned the task, and each one
        // receives the caller's setting and callback.
        task.addOnFailureListener(new ModelDownloadErrorHandler(this, callback, setting));
        task.addOnSuccessListener(new ModelDownloadSuccessHandler(this, setting, callback));
    }

    @KeepOriginal
    public interface AIHumanTrackingCallback {
        void createHumanTrackingAnalyzer(AIHumanTrackingAnalyzer analyzer);

        void onError(int errorCode, String msg);

        void onDownloadSuccess();

        void onDownloadProgress(int progress);
    }
}
