/*
 * Handles the local-model check that runs after a failed download. If a model exists, the analyzer
 * is created as on the success path. If not, error code 0 is reported.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

class LocalModelExistListener implements GenericListener<Boolean> {

    public final ModelDownloadFallback fallback;

    public LocalModelExistListener(ModelDownloadFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onSuccess(Boolean isModelExist) {
        if (isModelExist) {
            // Unlike DownloadSuccessListener, this creates the analyzer even when there is no
            // callback.
            AIFacePrivacyAnalyzer faceAnalyzer = AIFacePrivacyAnalyzer.create(fallback.factory.application, fallback.setting);
            if (fallback.callback != null) {
                fallback.callback.createFacePrivacyAnalyzer(faceAnalyzer);
                fallback.callback.onDownloadSuccess();
            }
        } else if (fallback.callback != null) {
            // Code 0 is also used when the check itself fails, so callers can tell the two cases
            // apart only by the message.
            fallback.callback.onError(0, "Model not exist");
        }
    }
}
