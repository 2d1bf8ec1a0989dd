/*
 * Hands out water-walk analyzers, either at once from the local model or after trying to download
 * it. The callback overload stores the download model and model manager in static fields, starts
 * the download, and attaches handler objects that read those fields back through the static
 * getters. On success the analyzer is created; on failure the handlers fall back to checking for a
 * local copy.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.Task2;

public class AIWaterWalkAnalyzerFactory {

    private static AIDownloadModel downloadModel;

    private static AILocalModelManager localModelManager;

    private final AIApplication application;

    /**
     * Shared default with start and end frame both 0, used by the no-argument
     * getWaterWalkAnalyzer.
     */
    private static AIWaterWalkAnalyzerSetting defaultSetting = new AIWaterWalkAnalyzerSetting.Factory().create();

    private AIWaterWalkAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    public static AIApplication getApplication(AIWaterWalkAnalyzerFactory factory) {
        return factory.application;
    }

    @KeepOriginal
    public static AIWaterWalkAnalyzerFactory getInstance() {
        // Each call builds a new factory bound to the global application instance; factories are
        // not cached.
        return getInstance(AIApplication.getInstance());
    }

    @KeepOriginal
    private static AIWaterWalkAnalyzerFactory getInstance(AIApplication application) {
        return new AIWaterWalkAnalyzerFactory(application);
    }

    @KeepOriginal
    public AIWaterWalkAnalyzer getWaterWalkAnalyzer(AIWaterWalkAnalyzerSetting setting) {
        return AIWaterWalkAnalyzer.createAnalyzer(application, setting);
    }

    @KeepOriginal
    public AIWaterWalkAnalyzer getWaterWalkAnalyzer() {
        // Both synchronous overloads go straight to createAnalyzer, with no download step.
        return AIWaterWalkAnalyzer.createAnalyzer(application, defaultSetting); 
    }

    @KeepOriginal
    public void getWaterWalkAnalyzer(AIWaterWalkAnalyzerSetting setting, AIWaterWalkCallback callback) {

        // These statics must be set before downloadAndCreateAnalyzer runs, because it and the
        // fallback handlers read them; calling that method directly first would use what an
        // earlier call left, or null.
        downloadModel = new AIDownloadModel.Factory("waterwalk-plg").create();
        localModelManager = AILocalModelManager.getInstance();
        downloadAndCreateAnalyzer(setting, callback);
    }

  public void downloadAndCreateAnalyzer(AIWaterWalkAnalyzerSetting setting, AIWaterWalkCallback callback) {
    SmartLog.d("AIWaterWalkAnalyzerFactory", "begin to download model");
    // Set download strategy.
    AIModelDownloadStrategy downloadStrategy =
        new AIModelDownloadStrategy.Factory().create();
    AIModelDownloadListener downloadProgressListener = new DownloadProgressListener(this, callback);
    Task2<Void> downloadTask = localModelManager.downloadModel(downloadModel,
        downloadStrategy, downloadProgressListener);
    downloadTask.addOnSuccessListener(new DownloadSuccessHandler(this, callback, setting));
    downloadTask.addOnFailureListener(new DownloadFallbackHandler(this, setting, callback));
  }

    @KeepOriginal
    public interface AIWaterWalkCallback {
        void createWaterWalkAnalyzer(AIWaterWalkAnalyzer analyzer);

        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onError(int errorCode, String errorMessage);
    }

    public static AIDownloadModel getDownloadModel() {
        return downloadModel;
    }

    public static AILocalModelManager getLocalModelManager() {
        return localModelManager;
    }
}
