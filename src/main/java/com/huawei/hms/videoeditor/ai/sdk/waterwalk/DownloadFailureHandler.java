/*
 * Reports to the caller when the local-model existence check itself fails, using error code 0 and
 * the exception's message; a null callback is ignored.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.apk.support.ResultListener;

class DownloadFailureHandler implements ResultListener {

    public final DownloadFallbackHandler owner;

    public DownloadFailureHandler(DownloadFallbackHandler owner) {
      this.owner = owner;
    }

    @Override
    public void onFailure(Exception ex) {
      AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback = owner.callback;
      if (callback != null) {
        callback.onError(0, ex.getMessage());
      }
    }
  }
