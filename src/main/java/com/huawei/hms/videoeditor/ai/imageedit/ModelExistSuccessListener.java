/*
 * Falls back to an existing local model after a failed download: it creates and hands over the
 * analyzer, or reports error 0 when no model exists.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

class ModelExistSuccessListener implements GenericListener<Boolean> {

    private final DownloadFailureListener fallbackListener;

    public ModelExistSuccessListener(DownloadFailureListener fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    @Override
    public void onSuccess(Boolean isModelExist) {
        if (isModelExist) {
            // The analyzer is created even if the callback is null. createImageEditAnalyzer is
            // called before onDownloadSuccess, the reverse of the order in
            // DownloadSuccessListener.
            AIImageEditAnalyzer aiImageEditAnalyzer = AIImageEditAnalyzer.create(fallbackListener.factory.application, fallbackListener.setting);
            if (fallbackListener.callback != null) {
                fallbackListener.callback.createImageEditAnalyzer(aiImageEditAnalyzer);
                fallbackListener.callback.onDownloadSuccess();
            }
        } else {
            if (fallbackListener.callback != null) {
                fallbackListener.callback.onError(0, "Model not exist");
            }
        }
    }
}
