package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;
import java.io.IOException;

/**
 * onDownloadExists reports a file that was already present and was not downloaded again.
 */
@KeepOriginal
public interface MaterialsDownloadListener {
    /**
     * 上报下载进度
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 文件已下载时回调
     * @param localFile 已经存在的资源文件
     */
    void onDownloadExists(File localFile);

    /**
     * 下载成功
     * @param movedFile 资源文件
     * @throws IOException IO异常
     */
    void onDownloadSuccess(File movedFile) throws IOException;

    /**
     * 下载失败
     * @param e 异常信息
     */
    void onDownloadFailed(Exception e);

    /**
     * Receives the unpacked result as a path string.
     */
    void onDecompressionSuccess(String unzipFile);
}
