package com.huawei.hms.videoeditor.common.network.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;

/**
 * the listener of DownLoadEventListener.
 */
@KeepOriginal
public interface DownLoadEventListener {
    /**
     * Called when error occur.
     */
    void onError(Exception e);

    /**
     * Called when progress update.
     * @param progress int
     */
    void onProgressUpdate(int progress);

    /**
     * Called when completed.
     */
    void onCompleted(DownloadInfo downloadInfo);

    /**
     * Called when interrupted.
     */
    void onInterrupted(int code);

    /**
     * Called in place of a download when a regular file already sits at the target path; no other
     * callback follows.
     */
    void onDownloadExists(File downloadFile);
}
