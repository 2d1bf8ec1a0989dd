/*
 * Reports error code 0 with the exception message when the local model existence check itself
 * fails, ending the download-failure path.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.apk.support.ResultListener;

class FallbackFailureListener implements ResultListener {
    public final DownloadFailureHandler handler;

    public FallbackFailureListener(DownloadFailureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Exception e) {
        if (null != handler.callback) {
            handler.callback.onError(0, e.getMessage());
        }
    }
}
