/*
 * Callback contract for a cloud AI task, reporting start, integer progress, success with a result,
 * an error code with message, and stop with a task id.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public interface AICloudListener {
    void onAICloudError(int errorCode, String errorMsg);

    void onAICloudProgress(int progress);

    void onAICloudStart();

    void onAICloudStop(boolean interrupted, String taskId);

    void onAICloudSuccess(AICloudResult aiCloudResult);
}
