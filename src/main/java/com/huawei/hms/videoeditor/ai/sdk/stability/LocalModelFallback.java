/*
 * Takes over when the model download fails and checks whether the model is already on the device.
 * It keeps the factory, setting and callback for the two handlers it registers.
 * LocalModelExistHandler receives the check's result, and DownloadFailureHandler runs if the check
 * itself fails.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

/**
 * LocalModelFallback
 */
class LocalModelFallback implements ResultListener {
    public final AIStabilityAnalyzerFactory factory;

    public final AIStabilityAnalyzerSetting setting;

    public final AIStabilityAnalyzerFactory.AIStabilityCallback callback;

    public LocalModelFallback(
            AIStabilityAnalyzerFactory aiStabilityAnalyzerFactory,
            AIStabilityAnalyzerSetting analyzerSetting,
            AIStabilityAnalyzerFactory.AIStabilityCallback callback
    ) {
        this.factory = aiStabilityAnalyzerFactory;
        this.setting = analyzerSetting;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        SmartLog.e(
                "AIStabilityAnalyzerFactory",
                "download model fail, try to use local model");
        // The download's exception is neither logged nor forwarded. The model and manager come
        // from the statics that were set when the download started.
        Task2<Boolean> taskModel = AIStabilityAnalyzerFactory.getLocalModelManager()
                .isModelExist(AIStabilityAnalyzerFactory.getDownloadModel());

        taskModel.addOnSuccessListener(new LocalModelExistHandler(this));
        taskModel.addOnFailureListener(new DownloadFailureHandler(this));
    }
}
