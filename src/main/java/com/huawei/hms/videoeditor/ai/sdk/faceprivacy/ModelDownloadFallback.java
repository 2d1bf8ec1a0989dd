/*
 * Failure listener for the download task. Instead of reporting an error, it asks the manager
 * whether a local model copy exists. A true or false answer goes to LocalModelExistListener, and a
 * failed check goes to ModelDownloadFailureListener; both read this object's public fields.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzerFactory.AIFacePrivacyCallback;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

class ModelDownloadFallback implements ResultListener {

    /**
     * These are public so the two listeners created below can read the factory, callback and
     * setting.
     */
    public final AIFacePrivacyAnalyzerFactory factory;

    public final AIFacePrivacyCallback callback;

    public final AIFacePrivacyAnalyzerSetting setting;

    public ModelDownloadFallback(AIFacePrivacyAnalyzerFactory factory,
            AIFacePrivacyAnalyzerSetting setting, AIFacePrivacyCallback callback) {
        this.factory = factory;
        this.setting = setting;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        SmartLog.e("AIFacePrivacyAnalyzerFactory", "download model fail, try to use local model");
        // Reads the factory statics set in getFacePrivacyAnalyzer. The download exception is not
        // passed on, so the callback sees only the outcome of this check.
        Task2<Boolean> task = AIFacePrivacyAnalyzerFactory.mLocalModelManager.isModelExist(AIFacePrivacyAnalyzerFactory.mLocalModel);
        task.addOnSuccessListener(new LocalModelExistListener(this));
        task.addOnFailureListener(new ModelDownloadFailureListener(this));
    }
}
