/*
 * Success listener for the local-model check. When the result is true, it builds an analyzer from
 * the factory's application and the owner's setting, gives it to the callback, and then calls
 * onDownloadSuccess. When the result is false, it reports "Model not exist" with code 0.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class DownloadSuccessHandler implements GenericListener {
    public final ModelDownloadFallback owner;

    public DownloadSuccessHandler(ModelDownloadFallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        boolean modelExists = (Boolean) result;
        if (modelExists) {
            AIApplication application = AIAudioBeatAnalyzerFactory.getApplication(
                    owner.factory);
            AIAudioBeatAnalyzerSetting setting = owner.setting;
            // createAnalyzer can throw IllegalArgumentException when the model path lookup fails,
            // and this handler does not catch it.
            AIAudioBeatAnalyzer analyzer = AIAudioBeatAnalyzer.createAnalyzer(application, setting);
            // The callback gets the analyzer before onDownloadSuccess is called.
            owner.callback.createAudioBeatAnalyzer(analyzer);
            owner.callback.onDownloadSuccess();
        } else {
            AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback = owner.callback;
            if (callback != null) {
                callback.onError(0, "Model not exist");
            }
        }
    }
}
