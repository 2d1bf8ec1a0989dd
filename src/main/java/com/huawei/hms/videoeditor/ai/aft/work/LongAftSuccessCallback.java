/*
 * Receives the response returned by LongAftQueryTask, logs the success and passes it unchanged to
 * AftAsyncTask.handleLongAftResponse with the stored engine and local task id, where all
 * classification happens.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import com.huawei.hms.videoeditor.ai.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

class LongAftSuccessCallback  implements GenericListener {

    private final String taskId;

    private final AftAsyncTask engine;

    public LongAftSuccessCallback(AftAsyncTask engine, String taskId) {
        this.engine = engine;
        this.taskId = taskId;
    }
    @Override
    public void onSuccess(Object o) {
        LongAftResponse response = (LongAftResponse) o;
        SmartLog.i("AsyncTask", "getLongAftResult sucess, taskId:" + taskId);
        AftAsyncTask.handleLongAftResponse(engine,response,taskId);
    }
}
