/*
 * Ends the download-failure path once the local model check answers: a stored model yields an
 * analyzer reported just as after a download, otherwise error code 0 is sent.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

class LocalModelCheckListener implements GenericListener {

    public final DownloadFailureHandler handler;

    public LocalModelCheckListener(DownloadFailureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object result) {
        if (((Boolean) result).booleanValue()) {
            // The analyzer is created even when the callback is null, which still initializes the
            // engine and fills the analyzer cache.
            AIVideoSelectionAnalyzer analyzer =
                AIVideoSelectionAnalyzer.create(AIVideoSelectionAnalyzerFactory.getApplication(handler.factory), handler.setting);
            if (null != handler.callback) {
                handler.callback.createVideoSelectionAnalyzer(analyzer);
                handler.callback.onDownloadSuccess();
            }
        } else {
            if (null != handler.callback) {
                handler.callback.onError(0, "Model not exist");
            }
        }
    }
}
