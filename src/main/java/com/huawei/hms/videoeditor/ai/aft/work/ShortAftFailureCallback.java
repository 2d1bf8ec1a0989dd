/*
 * Turns a failed short recognition into a listener error by matching the exception message against
 * the texts ShortAftCallable throws. "convert failed" maps to 11101 with the catalog message, and
 * the size, duration and missing-file texts map to 11103, 11104 and 11105 with the raw text.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.aft.AftErrorsMessage;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;

class ShortAftFailureCallback implements ResultListener {
    private final String taskId;

    private final AftAsyncTask engine;

    public ShortAftFailureCallback(AftAsyncTask engine, String taskId) {
        this.engine = engine;
        this.taskId = taskId;
    }


    @Override
    public void onFailure(Exception e) {
        SmartLog.i("AsyncTask", "shortRecognize uri failed, , taskId: " + taskId + " e.getMessage():" + e.getMessage());
        if (AftAsyncTask.getListener(engine) != null) {
            if ("convert failed".equals(e.getMessage())) {
                AftAsyncTask.getListener(engine).onError(taskId, 11101, AftErrorsMessage.getErrorMessage(11101));
            } else if ("short file too large".equals(e.getMessage())) {
                AftAsyncTask.getListener(engine).onError(taskId, 11103, e.getMessage());
            } else if ("audio duration too long".equals(e.getMessage())) {
                AftAsyncTask.getListener(engine).onError(taskId, 11104, e.getMessage());
            } else if ("file not exist".equals(e.getMessage())) {
                AftAsyncTask.getListener(engine).onError(taskId, 11105, e.getMessage());
            } else {
                SmartLog.e("AsyncTask", "shortRecognize uri failed, e.getMessage(): " + e.getMessage());
            }
        }
    }
}
