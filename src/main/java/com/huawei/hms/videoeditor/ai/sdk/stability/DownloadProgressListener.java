/*
 * Turns byte counts from the model download into a whole percentage for the caller's callback.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

/**
 * DownloadProgressListener
 */
class DownloadProgressListener implements AIModelDownloadListener {
    public final AIStabilityAnalyzerFactory.AIStabilityCallback callback;

    public DownloadProgressListener(
            AIStabilityAnalyzerFactory aiStabilityAnalyzerFactory,
            AIStabilityAnalyzerFactory.AIStabilityCallback callback
    ) {
        this.callback = callback;
    }

    @Override
    public void onProcess(long alreadyDownLength, long totalLength) {
        // Skips reports whose total is 0, which would give infinity or NaN. Example: 512 of 2048
        // bytes gives 25.0, reported as 25; 1 of 3 gives 33.3, truncated to 33.
        if (callback != null && totalLength != 0) {
            int progress = (int) (alreadyDownLength * 100.0 / totalLength);
            callback.onDownloadProgress(progress);
        }
    }
}
