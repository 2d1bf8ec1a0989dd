/*
 * Callback contract for downloading a template: start, progress percentage, already-downloaded
 * item, success with item, failure exception, and unzipped-path notification.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

import java.io.IOException;

/**
 * 模板下载回调
 */
@KeepOriginal
public interface TemplateDownloadListener<T> {
    void onStartDownload();
    void onDownloadExists(T data);
    void onDownloadSuccess(T data)throws IOException;
    void onDownloading(int progress);
    void onDownloadFailed(MaterialsException e);
    void onDecompressionSuccess(String unzippedPath);
}
