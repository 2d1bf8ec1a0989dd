/*
 * Turns raw download byte counts into whole-percent progress for an AIImageSegCallback.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

final class ProgressListener implements AIModelDownloadListener {

    public final AIImageSegAnalyzerFactory.AIImageSegCallback callback;

    public ProgressListener(AIImageSegAnalyzerFactory.AIImageSegCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onProcess(long alreadyDownLength, long totalLength) {
        if (callback != null && totalLength != 0) {
            // Computed in double, then truncated: 333 of 1000 bytes gives 33.3, reported as 33.
            // Nothing is reported while the total is zero.
            int progress = (int) ((alreadyDownLength * 100.0d) / totalLength);
            callback.onDownloadProgress(progress);
        }
    }
}
