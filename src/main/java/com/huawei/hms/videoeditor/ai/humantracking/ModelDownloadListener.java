/*
 * Only onProcess is implemented; it divides offset by max in double arithmetic and truncates.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

/**
 * Turns download progress into a percentage for the callback.
 */
class ModelDownloadListener implements AIModelDownloadListener {
    private final AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback callback;

    ModelDownloadListener(AIHumanTrackingAnalyzerFactory factory,
        AIHumanTrackingAnalyzerFactory.AIHumanTrackingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProcess(long offset, long max) {
        if (callback == null || max == 0) {
            return;
        }
        // E.g. offset 1023 of max 2048 gives 49.95, cast down to 49; a zero max has already
        // returned.
        callback.onDownloadProgress((int) (offset * 100.0 / max));
    }
}
