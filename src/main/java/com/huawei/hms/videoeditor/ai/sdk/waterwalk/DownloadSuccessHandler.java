/*
 * Handles a finished download by creating the analyzer, passing it to the callback and then
 * reporting success.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class DownloadSuccessHandler  implements GenericListener<Void> {

    public final AIWaterWalkAnalyzerFactory factory;

    public final AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback;

    public final AIWaterWalkAnalyzerSetting setting;

    public DownloadSuccessHandler( AIWaterWalkAnalyzerFactory factory,
        AIWaterWalkAnalyzerFactory.AIWaterWalkCallback callback,
        AIWaterWalkAnalyzerSetting setting) {
      this.factory = factory;
      this.callback = callback;
      this.setting = setting;
    }

    @Override
    public void onSuccess(Void result) {
      SmartLog.i("AIWaterWalkAnalyzerFactory", "download model success");
      // Without a callback no analyzer is created at all, and the case is only logged.
      if (callback != null) {
        // createAnalyzer throws IllegalArgumentException if the model cannot be resolved, and then
        // neither callback method runs.
        AIWaterWalkAnalyzer analyzer = AIWaterWalkAnalyzer.createAnalyzer(
            AIWaterWalkAnalyzerFactory.getApplication(factory), setting);
        callback.createWaterWalkAnalyzer(analyzer);
        callback.onDownloadSuccess();
      } else {
        SmartLog.e("AIWaterWalkAnalyzerFactory", "callback is null");
      }
    }
  }
