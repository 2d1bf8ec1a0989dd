package com.huawei.hms.videoeditor.sdk.engine.ai.framework;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * The callback function.
 *
 */
@KeepOriginal
public interface DownloadCallback {
    /**
     * Start download.
     */
    void onDownloadStart();

    /**
     * Listening for download progress.
     *
     * @param progress indicates the value of the download progress.
     */
    void onDownloadProgress(int progress);

    /**
     * Download success.
     */
    void onDownloadSuccess();

    /**
     * An error occurred during download.
     *
     * @param errorCode indicates the error code.
     * @param errorMessage indicates error information.
     */
    void onError(String errorCode, String errorMessage);
}
