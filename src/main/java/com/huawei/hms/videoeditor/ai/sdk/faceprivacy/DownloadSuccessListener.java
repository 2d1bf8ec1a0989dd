/*
 * Handles a successful model download. It creates the analyzer with the factory's application and
 * the requested setting, hands it to the callback, and then reports that the download succeeded.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzerFactory.AIFacePrivacyCallback;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class DownloadSuccessListener implements GenericListener<Void> {
    public final AIFacePrivacyAnalyzerFactory factory;

    public final AIFacePrivacyCallback callback;

    public final AIFacePrivacyAnalyzerSetting setting;

    public DownloadSuccessListener(AIFacePrivacyAnalyzerFactory factory, AIFacePrivacyCallback callback,
        AIFacePrivacyAnalyzerSetting setting) {
        this.factory = factory;
        this.callback = callback;
        this.setting = setting;
    }

    @Override
    public void onSuccess(Void result) {
        SmartLog.i("AIFacePrivacyAnalyzerFactory", "download model success");
        // The analyzer is created only when a callback exists; otherwise the event is only logged.
        if (callback != null) {
            // create may return null, either when the engine fails to initialize or when no model
            // file is found, and that null is passed to the callback unchanged. It may also throw
            // IllegalArgumentException here.
            AIFacePrivacyAnalyzer faceAnalyzer = AIFacePrivacyAnalyzer.create(factory.application, setting);
            // The analyzer is delivered before onDownloadSuccess is called.
            callback.createFacePrivacyAnalyzer(faceAnalyzer);
            callback.onDownloadSuccess();
        } else {
            SmartLog.e("AIFacePrivacyAnalyzerFactory", "callback is null");
        }
    }
}
