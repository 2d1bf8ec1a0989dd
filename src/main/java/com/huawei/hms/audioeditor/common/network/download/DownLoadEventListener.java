package com.huawei.hms.audioeditor.common.network.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;

/**
 * 下载事件监听
 *
 */
@KeepOriginal
public interface DownLoadEventListener {
    /**
     * 进度更新
     *
     * @param progress 进度
     */
    void onProgressUpdate(int progress);

    /**
     * 下载完成
     *
     * @param downloadInfo 下载信息
     */
    void onCompleted(DownloadInfo downloadInfo);

    /**
     * 下载中断
     *
     * @param errCode 中断码
     */
    void onInterrupted(int errCode);

    /**
     * Called after any partial file at the target path has been deleted.
     */
    void onError(Exception e);

    /**
     * Called instead of downloading when the target path is already a regular file.
     */
    void onDownloadExists(File file);
}
