/*
 * Ends the fallback path when the local-model check itself fails. It passes error code 0 and the
 * exception's message to the callback held by the fallback, and reports nothing when that callback
 * is null.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.apk.support.ResultListener;

/**
 * DownloadFailureHandler
 */
class DownloadFailureHandler implements ResultListener {
    public final LocalModelFallback fallback;

    public DownloadFailureHandler(LocalModelFallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onFailure(Exception e) {
        if (fallback.callback != null) {
            fallback.callback.onError(0, e.getMessage());
        }
    }
}
