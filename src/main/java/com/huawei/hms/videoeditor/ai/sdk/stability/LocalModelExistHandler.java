/*
 * Handles the result of the local-model check after a failed download. If the model is present, it
 * builds the analyzer and reports it, then reports success, just as a finished download would.
 * Otherwise it reports error code 0 with "Model not exist".
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

/**
 * LocalModelExistHandler
 */
class LocalModelExistHandler implements GenericListener {
    public final LocalModelFallback fallback;

    public LocalModelExistHandler(LocalModelFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onSuccess(Object result) {
        // Expects a non-null Boolean, since unboxing null would throw.
        boolean modelExist = (Boolean) result;
        if (modelExist) {
            // When the fallback has no callback, nothing is reported in either branch.
            if (fallback.callback != null) {
                AIStabilityAnalyzer analyzer = AIStabilityAnalyzer.createAnalyzer(
                        AIStabilityAnalyzerFactory.getApplication(fallback.factory),
                        fallback.setting);
                fallback.callback.createStabilityAnalyzer(analyzer);
                fallback.callback.onDownloadSuccess();
            }
        } else {
            if (fallback.callback != null) {
                fallback.callback.onError(0, "Model not exist");
            }
        }
    }
}
