/*
 * Failure listener for the model download. Instead of reporting the error, it checks whether the
 * model is already stored locally and lets DownloadSuccessHandler and DownloadFailureHandler act
 * on the answer. It keeps the factory, setting and callback so those handlers can build an
 * analyzer or report an error.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

class ModelDownloadFallback implements ResultListener {
    public final AIAudioBeatAnalyzerFactory factory;

    public final AIAudioBeatAnalyzerSetting setting;

    public final AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback;

    public ModelDownloadFallback(AIAudioBeatAnalyzerFactory factory,
                                 AIAudioBeatAnalyzerSetting setting,
                                 AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback) {
        this.factory = factory;
        this.setting = setting;
        this.callback = callback;
    }

    /**
     * The download error itself is not passed on; only the result of the existence check reaches
     * the callback.
     */
    @Override
    public void onFailure(Exception error) {
        SmartLog.e("AIAudioBeatAnalyzerFactory",
                "download model fail, try to use local model");
        // The manager and model come from the static fields that getAudioBeatAnalyzer set before
        // the download started.
        AILocalModelManager localModelManager = AIAudioBeatAnalyzerFactory.getLocalModelManager();
        AIDownloadModel downloadModel = AIAudioBeatAnalyzerFactory.getDownloadModel();
        // The existence check is asynchronous, so its listeners are attached to the returned task.
        Task2<Boolean> modelExist = localModelManager.isModelExist(downloadModel);
        DownloadSuccessHandler successHandler = new DownloadSuccessHandler(this);
        modelExist.addOnSuccessListener(successHandler);
        DownloadFailureHandler failureHandler = new DownloadFailureHandler(this);
        modelExist.addOnFailureListener(failureHandler);
    }
}
