/*
 * Serves as the ResultListener of a failed model download. onFailure asks the static
 * mLocalModelManager whether mLocalModel exists, and reports through the callback once that
 * asynchronous check answers. A found model gets an analyzer built from the factory's application
 * and the setting.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;

/**
 * A failed download falls back to the model already on the device; without one the callback gets
 * error 0 "Model not exist", and a failed check gets error 0 with its message.
 */
class ModelDownloadErrorHandler implements ResultListener {
    private final AIHumanTrackingAnalyzerFactory factory;

    private final AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback callback;

    private final AIHumanTrackingAnalyzerSetting setting;

    ModelDownloadErrorHandler(AIHumanTrackingAnalyzerFactory factory,
        AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback callback, AIHumanTrackingAnalyzerSetting setting) {
        this.factory = factory;
        this.callback = callback;
        this.setting = setting;
    }

    @Override
    public void onFailure(Exception e) {
        SmartLog.e("AIHumanTrackingAnalyzerFactory", "download model fail, try to use local model");
        // The download's exception is not used; only the local check decides the outcome.
        AIHumanTrackingAnalyzerFactory.mLocalModelManager.isModelExist(AIHumanTrackingAnalyzerFactory.mLocalModel)
            .addOnSuccessListener(isModelExist -> {
                // Without a callback the check still runs, but nothing is reported.
                if (callback == null) {
                    return;
                }
                if (isModelExist) {
                    // The analyzer is handed over before onDownloadSuccess here, the reverse of
                    // ModelDownloadSuccessHandler.
                    callback.createHumanTrackingAnalyzer(AIHumanTrackingAnalyzer.create(factory.application, setting));
                    callback.onDownloadSuccess();
                } else {
                    callback.onError(0, "Model not exist");
                }
            })
            .addOnFailureListener(error -> {
                if (callback != null) {
                    callback.onError(0, error.getMessage());
                }
            });
    }
}
