/*
 * Success listener of the model download task: when a callback is present it wraps itself in an
 * AnalyzerCreateTask and submits it to AsyncTaskRunner, so analyzer creation and the callback
 * calls run there rather than in this listener.
 */
package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class DownloadSuccessHandler implements GenericListener {
    public final AIVideoSelectionAnalyzerFactory factory;

    public final AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback callback;


    public final AIVideoSelectionAnalyzerSetting setting;


    public DownloadSuccessHandler(AIVideoSelectionAnalyzerFactory factory, AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback callback,
                                  AIVideoSelectionAnalyzerSetting setting) {
        this.factory = factory;
        this.callback = callback;
        this.setting = setting;
    }

    @Override
    public void onSuccess(Object result) {
        SmartLog.i("AIVideoSelectionAnalyzerFactory", "download model success");
        if (null != this.callback) {
            // The download task is a Task2<Void>, so the result cast to Void is only carried along
            // and returned by the task's call.
            AnalyzerCreateTask analyzerCreateTask = new AnalyzerCreateTask(this, (Void) result);
            AsyncTaskRunner.submit(analyzerCreateTask);
        } else {
            SmartLog.e("AIVideoSelectionAnalyzerFactory", "callback is null");
        }
    }
}
