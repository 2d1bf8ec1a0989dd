/*
 * Turns the download offset and total into a whole percentage for the callback.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

class DownloadProgressListener implements AIModelDownloadListener {
    private final AIImageEditAnalyzerFactory.AIImageEditCallback callback;

    public DownloadProgressListener(AIImageEditAnalyzerFactory factory, AIImageEditAnalyzerFactory.AIImageEditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProcess(long offset, long max) {
        // A max of zero is skipped to avoid dividing by zero. For example, 512 of 2048 gives 25,
        // and 2047 of 2048 gives 99 because the cast truncates.
        if (callback == null || max == 0) {
            return;
        }
        double result = (offset * 100.0) / max;
        callback.onDownloadProgress((int) result);
    }
}
