/*
 * Turns the download's byte counts into a whole percentage for the callback's onDownloadProgress.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

class DownloadProgressListener implements AIModelDownloadListener {
    public final AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback callback;

    public DownloadProgressListener(AIVideoSelectionAnalyzerFactory factory, AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProcess(long current, long total) {
        // A zero total is skipped so no percentage is computed from it; 512 of 2048 gives 51200.0
        // / 2048 = 25, truncated by the int cast.
        if (null != this.callback && 0 != total) {
            callback.onDownloadProgress((int) (current * 100.0 / total));
        }
    }
}
