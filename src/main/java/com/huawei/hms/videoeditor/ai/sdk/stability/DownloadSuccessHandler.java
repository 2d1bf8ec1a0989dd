/*
 * Runs when the model download task succeeds. It builds an analyzer for the factory's application
 * and the requested setting, then hands it to the caller's callback.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

/**
 * DownloadSuccessHandler
 */
class DownloadSuccessHandler implements GenericListener {
    public final AIStabilityAnalyzerFactory.AIStabilityCallback callback;

    public final AIStabilityAnalyzerSetting setting;

    public final AIStabilityAnalyzerFactory factory;

    public DownloadSuccessHandler(
            AIStabilityAnalyzerFactory factory,
            AIStabilityAnalyzerFactory.AIStabilityCallback callback,
            AIStabilityAnalyzerSetting setting
    ) {
        this.factory = factory;
        this.callback = callback;
        this.setting = setting;
    }

    @Override
    public void onSuccess(Object result) {
        Void download = (Void) result;
        SmartLog.i(
                "AIStabilityAnalyzerFactory",
                "download model success");
        // With a null callback, no analyzer is created and only an error is logged.
        if (callback != null) {
            // createAnalyzer throws IllegalArgumentException if the model path can't be resolved.
            // That exception leaves this method, and no callback method runs.
            AIStabilityAnalyzer analyzer = AIStabilityAnalyzer.createAnalyzer(
                    AIStabilityAnalyzerFactory.getApplication(factory),
                    setting
            );
            // The analyzer is delivered before onDownloadSuccess is called.
            callback.createStabilityAnalyzer(analyzer);
            callback.onDownloadSuccess();
        } else {
            SmartLog.e(
                    "AIStabilityAnalyzerFactory",
                    "callback is null");
        }
    }
}
