/*
 * Success hook for a model download task: logs the outcome and calls onDownloadSuccess on the
 * caller's DownloadCallback.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.GenericListener;

/**
 * 模型下载成功监听
 */
class DownloadSuccessListener implements GenericListener<Void> {
    public final DownloadCallback downloadCallback;

    public DownloadSuccessListener(LocalModelManager localModelManager, DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        SmartLog.i("LocalModelManager", "download success");
        // With no callback there is nobody to notify, so the success is followed only by an error
        // log entry.
        if (downloadCallback != null) {
            downloadCallback.onDownloadSuccess();
        } else {
            SmartLog.e("LocalModelManager", "callback is null");
        }
    }
}
