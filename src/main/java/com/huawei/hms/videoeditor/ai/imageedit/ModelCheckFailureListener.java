/*
 * Reports a failed local-model check to the callback as error code 0 with the exception's message.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import com.huawei.hms.videoeditor.apk.support.ResultListener;

class ModelCheckFailureListener implements ResultListener {

    private final DownloadFailureListener fallbackListener;

    public ModelCheckFailureListener(DownloadFailureListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    @Override
    public void onFailure(Exception e) {
        // With a null callback the failure goes unreported.
        if (fallbackListener.callback != null) {
            fallbackListener.callback.onError(0, e.getMessage());
        }
    }
}
