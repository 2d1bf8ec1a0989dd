/*
 * Failure listener of the model download task: rather than reporting the error at once, it asks
 * whether a model is already stored locally, and LocalModelCheckListener or
 * FallbackFailureListener finishes the flow by reading this handler's fields.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

class DownloadFailureHandler implements ResultListener {
    public final AIVideoSelectionAnalyzerFactory factory;

    public final AIVideoSelectionAnalyzerSetting setting;

    public final AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback callback;

    public DownloadFailureHandler(AIVideoSelectionAnalyzerFactory factory, AIVideoSelectionAnalyzerSetting setting, AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback callback) {
        this.factory = factory;
        this.setting = setting;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        SmartLog.e("AIVideoSelectionAnalyzerFactory", "download model fail, try to use local model");
        // The model manager and model descriptor come from static fields of the factory, set by
        // the most recent getVideoSelectionAnalyzer call that took a callback.
        Task2<Boolean> localListener = AIVideoSelectionAnalyzerFactory.getLocalModelManager().isModelExist(AIVideoSelectionAnalyzerFactory.getDownloadModel());
        localListener.addOnSuccessListener(new LocalModelCheckListener(this));
        localListener.addOnFailureListener(new FallbackFailureListener(this));
    }
}
