/*
 * Turns download byte counts into a whole percentage for the callback, so 512 of 2048 gives 25,
 * with fractions truncated.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;

class DownloadProgressListener implements AIModelDownloadListener{
    public final AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback;

    public DownloadProgressListener(AIWaterWalkAnalyzerFactory factory,
        AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onProcess(long current, long total) {
      // Skipped when total is 0 or no callback is set.
      if (callback != null && total != 0) {
        callback.onDownloadProgress((int) ((double) current * 100.0D / (double) total));
      }
    }
  }
