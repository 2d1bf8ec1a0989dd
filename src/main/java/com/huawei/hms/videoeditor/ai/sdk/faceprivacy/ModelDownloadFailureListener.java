/*
 * When the local-model existence check itself fails, passes the exception's message to the
 * callback as an onError with code 0.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.apk.support.ResultListener;

class ModelDownloadFailureListener implements ResultListener {
    public final ModelDownloadFallback fallback;

    public ModelDownloadFailureListener(ModelDownloadFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onFailure(Exception exception) {
        if (fallback.callback != null) {
            // The message may be null if the exception carries none.
            fallback.callback.onError(0, exception.getMessage());
        }
    }
}
