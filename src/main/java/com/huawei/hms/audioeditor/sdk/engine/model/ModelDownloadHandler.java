/*
 * Handles a failed model download by reporting an error code to the caller. It then asks
 * AILocalModelManager whether the model exists and hands the answer to ModelExistSuccessHandler or
 * ModelExistFailureHandler.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

/**
 * 模型下载失败处理，并检查模型是否已存在
 * @see LocalModelManager#isModelDownload()
 * @see ModelExistSuccessHandler
 * @see ModelExistFailureHandler
 */
class ModelDownloadHandler implements ResultListener {
    public final DownloadCallback downloadCallback;

    public final LocalModelManager localModelManager;

    public ModelDownloadHandler(LocalModelManager modelManager, DownloadCallback callback) {
        this.localModelManager = modelManager;
        this.downloadCallback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        SmartLog.e("LocalModelManager", "download failed :" + e.getMessage());
        if (downloadCallback != null) {
            // Without a network connection, an error is reported only when no usable model file is
            // found locally.
            if (!NetworkStartup.isNetworkConn()) {
                if (!localModelManager.isModelDownload()) {
                    downloadCallback.onError(String.valueOf(2009), "No network");
                }
            } else {
                // Default code; an AIException whose getErrCode returns 19 is reported as 4005
                // instead.
                int errCode = 1007;
                if (e instanceof AIException) {
                    AIException paramException = (AIException) e;
                    if (paramException.getErrCode() == 19) {
                        errCode = 4005;
                    }
                }
                downloadCallback.onError(String.valueOf(errCode), "Model download failed");
            }
        }
        // Runs even after onError or with a null callback, so a caller can receive onError and
        // then onDownloadSuccess if the model turns out to exist.
        Task2<Boolean> taskBoolean = localModelManager.mLocalModelManager.isModelExist(localModelManager.mLocalModel);
        taskBoolean.addOnSuccessListener(new ModelExistSuccessHandler(this));
        taskBoolean.addOnFailureListener(new ModelExistFailureHandler(this));
    }
}
