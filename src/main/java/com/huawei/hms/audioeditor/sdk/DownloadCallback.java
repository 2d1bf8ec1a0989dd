package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Download Callback
 */
@KeepOriginal
public interface DownloadCallback {
    /**
     * Download the start
     */
    void onDownloadStart();

    /**
     * Download progress
     *
     * @param progress Download the progress rate
     */
    void onDownloadProgress(int progress);

    /**
     * Download the success
     */
    void onDownloadSuccess();

    /**
     * Download fails to be captured
     *
     * @param errorCode Error code
     * @param errorMsg Error description
     */
    void onError(String errorCode, String errorMsg);
}
