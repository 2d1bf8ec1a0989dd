/*
 * Reports model download progress to an AIAudioBeatCallback as a whole-number percentage.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

class DownloadProgressListener implements AIModelDownloadListener {
    public final AIAudioBeatAnalyzerFactory.AIAudioBeatCallback callback;

    public DownloadProgressListener(AIAudioBeatAnalyzerFactory owner,
                                    AIAudioBeatAnalyzerFactory.AIAudioBeatCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onProcess(long alreadyDownLength, long totalLength) {
        // A total of 0 is skipped, which avoids dividing by zero.
        if (this.callback != null && totalLength != 0) {
            // The cast truncates: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99.
            int progress = (int) ((double) alreadyDownLength * 100.0D / (double) totalLength);
            this.callback.onDownloadProgress(progress);
        }
    }
}
