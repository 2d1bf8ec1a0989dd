/*
 * Runs when the model download fails and falls back to asking the model manager whether a local
 * copy exists.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

class DownloadFallbackHandler implements ResultListener {
    public final AIWaterWalkAnalyzerFactory factory;

    public final AIWaterWalkAnalyzerSetting setting;

    public final AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback;

    public DownloadFallbackHandler(AIWaterWalkAnalyzerFactory factory,
        AIWaterWalkAnalyzerSetting setting,
        AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback) {
      this.factory = factory;
      this.setting = setting;
      this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {

      SmartLog.e("AIWaterWalkAnalyzerFactory", "download model fail, try to use local model");

      // Uses the model and manager stored statically by the factory's callback overload. A result
      // goes to LocalModelCheckHandler and a failed check goes to DownloadFailureHandler, and both
      // read this handler's fields.
      Task2<Boolean> isModelExitTask = AIWaterWalkAnalyzerFactory.getLocalModelManager()
          .isModelExist(AIWaterWalkAnalyzerFactory.getDownloadModel());
      isModelExitTask.addOnSuccessListener(new LocalModelCheckHandler(this));
      isModelExitTask.addOnFailureListener(new DownloadFailureHandler(this));
    }
  }
