/*
 * Drives the asynchronous route to a beauty analyzer through a callback. getBeautyAnalyzer starts
 * a download of the "beauty-plg" model and reports the progress as a percentage. On success it
 * reports success and creates the analyzer. On failure it checks whether the model is already on
 * the device, then either creates the analyzer from that copy or reports an error with code 0. A
 * null callback lets the download run but drops every result.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Makes beauty analyzers: downloads the beauty plugin model (or falls back to the one on the
 * device), then creates the analyzer and hands it to the callback.
 */
@KeepOriginal
public class AIBeautyAnalyzerFactory {
    private static final String TAG = "AIBeautyAnalyzerFactory";

    private static final String MODEL_NAME = "beauty-plg";

    /**
     * Shared by all factories and overwritten by every getBeautyAnalyzer call; the failure
     * listener reads these statics when it runs, not the values of its own call.
     */
    static AIDownloadModel mLocalModel;

    static AILocalModelManager mLocalModelManager;

    final AIApplication application;

    private AIBeautyAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    @KeepOriginal
    public static AIBeautyAnalyzerFactory getInstance() {
        return new AIBeautyAnalyzerFactory(AIApplication.getInstance());
    }

    @KeepOriginal
    public void getBeautyAnalyzer(AIBeautyAnalyzerSetting setting, AIBeautyCallback callback) {
        mLocalModel = new AIDownloadModel.Factory(MODEL_NAME).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        AIModelDownloadStrategy strategy = new AIModelDownloadStrategy.Factory().create();
        mLocalModelManager.downloadModel(mLocalModel, strategy, (offset, max) -> {
            if (callback != null && max != 0) {
                // Percent from bytes: offset 512 and max 2048 give 512 * 100.0 / 2048 = 25. The
                // cast truncates, so 2047 of 2048 reports 99. A zero max is skipped rather than
                // divided by.
                callback.onDownloadProgress((int) (offset * 100.0 / max));
            }
        }).addOnSuccessListener(result -> {
            if (callback != null) {
                // Success is reported before the analyzer is created. AIBeautyAnalyzer.create
                // throws IllegalArgumentException when it cannot find a local model path.
                callback.onDownloadSuccess();
                callback.createBeautyAnalyzer(AIBeautyAnalyzer.create(application, setting));
            }
        }).addOnFailureListener(e -> {
            SmartLog.e(TAG, "download model fail, try to use local model");
            mLocalModelManager.isModelExist(mLocalModel).addOnSuccessListener(isModelExist -> {
                if (callback == null) {
                    return;
                }
                if (isModelExist) {
                    // In this fallback the analyzer is handed over before onDownloadSuccess, the
                    // reverse of the order on the download path.
                    callback.createBeautyAnalyzer(AIBeautyAnalyzer.create(application, setting));
                    callback.onDownloadSuccess();
                } else {
                    callback.onError(0, "Model not exist");
                }
            }).addOnFailureListener(error -> {
                // The lookup itself failed, so the error message is passed on with code 0, as in
                // the missing-model case.
                if (callback != null) {
                    callback.onError(0, error.getMessage());
                }
            });
        });
    }

    @KeepOriginal
    public interface AIBeautyCallback {
        void createBeautyAnalyzer(AIBeautyAnalyzer analyzer);

        void onDownloadSuccess();

        void onDownloadProgress(int progress);

        void onError(int errorCode, String errorMessage);
    }
}
