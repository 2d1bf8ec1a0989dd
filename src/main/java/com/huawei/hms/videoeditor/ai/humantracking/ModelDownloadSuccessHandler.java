/*
 * Serves as the GenericListener of a finished download. onSuccess ignores its Void result and
 * builds a new analyzer on each call, from the factory's application and the stored setting.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

/**
 * After a download: reports success, then creates the analyzer and hands it over.
 */
class ModelDownloadSuccessHandler implements GenericListener<Void> {
    private final AIHumanTrackingAnalyzerFactory factory;

    private final AIHumanTrackingAnalyzerSetting setting;

    private final AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback callback;

    ModelDownloadSuccessHandler(AIHumanTrackingAnalyzerFactory factory, AIHumanTrackingAnalyzerSetting setting,
        AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback callback) {
        this.factory = factory;
        this.setting = setting;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        // With no callback nothing happens and no analyzer is created.
        if (callback != null) {
            callback.onDownloadSuccess();
            callback.createHumanTrackingAnalyzer(AIHumanTrackingAnalyzer.create(factory.application, setting));
        }
    }
}
