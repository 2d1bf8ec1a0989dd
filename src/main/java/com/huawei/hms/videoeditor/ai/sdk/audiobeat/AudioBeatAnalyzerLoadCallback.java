/*
 * Builds an audio beat analyzer once a model download succeeds and hands it to the caller's
 * callback. The analyzer uses the owning factory's application and the stored setting. All three
 * fields are fixed at construction and read only in onSuccess.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class AudioBeatAnalyzerLoadCallback implements GenericListener {
    /**
     * Uses the factory's class name as the tag, so these lines appear under the same tag as the
     * factory's own logs.
     */
    private static final String TAG = "AIAudioBeatAnalyzerFactory";

    public final AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback;

    public final AIAudioBeatAnalyzerFactory analyzerFactory;

    public final AIAudioBeatAnalyzerSetting setting;

    public AudioBeatAnalyzerLoadCallback(AIAudioBeatAnalyzerFactory analyzerFactory, AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback, AIAudioBeatAnalyzerSetting setting) {
        this.analyzerFactory = analyzerFactory;
        this.callback = callback;
        this.setting = setting;
    }

    @Override
    public void onSuccess(Object o) {
        SmartLog.i(TAG, "download model success");
        // With no callback there is nowhere to deliver an analyzer, so none is created and only an
        // error is logged.
        if (this.callback != null) {
            AIAudioBeatAnalyzer analyzer = AIAudioBeatAnalyzer.createAnalyzer(AIAudioBeatAnalyzerFactory.getApplication(this.analyzerFactory), this.setting);
            // The analyzer is handed over before onDownloadSuccess, so the callback already holds
            // it when told of success.
            this.callback.createAudioBeatAnalyzer(analyzer);
            this.callback.onDownloadSuccess();
        } else {
            SmartLog.e(TAG, "callback is null");
        }
    }

}
