/*
 * Turns the download manager's byte counts into a whole-number percentage for the callback.
 */
package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;
import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacyAnalyzerFactory.AIFacePrivacyCallback;

class DownloadProgressListener implements AIModelDownloadListener {

    public final AIFacePrivacyCallback callback;

    public DownloadProgressListener(AIFacePrivacyAnalyzerFactory aiFacePrivacyAnalyzerFactory,
            AIFacePrivacyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProcess(long alreadyWriteSize, long fileSize) {
        // A zero file size is skipped so the division below never divides by zero.
        if (callback == null || fileSize == 0) {
            return;
        }
        // For example, 2500 of 10000 bytes gives 25. The cast truncates, so 999 of 1000 gives 99.
        callback.onDownloadProgress((int) ((double) alreadyWriteSize * 100 / fileSize));
    }
}
