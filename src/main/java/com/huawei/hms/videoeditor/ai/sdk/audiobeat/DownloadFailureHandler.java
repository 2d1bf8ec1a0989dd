/*
 * Failure listener for the local-model check started by ModelDownloadFallback. It passes the error
 * message to the owner's callback with code 0, or does nothing when there is no callback.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.apk.support.ResultListener;

class DownloadFailureHandler implements ResultListener {
    public final ModelDownloadFallback owner;

    public DownloadFailureHandler(ModelDownloadFallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception error) {
        AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback = owner.callback;
        if (callback != null) {
            callback.onError(0, error.getMessage());
        }
    }
}
