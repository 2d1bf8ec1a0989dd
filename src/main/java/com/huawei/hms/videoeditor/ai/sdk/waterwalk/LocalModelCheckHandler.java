/*
 * Finishes the download fallback: if the model exists locally it creates the analyzer the same way
 * the success path does, otherwise it reports "Model not exist" with error code 0.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

class LocalModelCheckHandler  implements GenericListener<Boolean> {
    public final DownloadFallbackHandler owner;

    public LocalModelCheckHandler(DownloadFallbackHandler owner) {
      this.owner = owner;
    }

    @Override
    public void onSuccess(Boolean isModelExist) {
      // The analyzer is created here even when no callback is set, which still initializes the
      // remote engine.
      if (isModelExist) {
        // Here can continue to load model, initialization model.
        AIWaterWalkAnalyzer analyzer = AIWaterWalkAnalyzer
            .createAnalyzer(AIWaterWalkAnalyzerFactory.getApplication(owner.factory),
                owner.setting);
        if (owner.callback != null) {
          owner.callback.createWaterWalkAnalyzer(analyzer);
          owner.callback.onDownloadSuccess();
        }
      } else {
        AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback = owner.callback;
        if (callback != null) {
          callback.onError(
              0, "Model not exist");
        }
      }
    }
  }
