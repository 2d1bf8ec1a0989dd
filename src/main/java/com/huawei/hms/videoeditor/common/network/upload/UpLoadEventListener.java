/*
 * Receives upload lifecycle events: start, progress, success with an UploadInfo, and failure with
 * an error of type T.
 */
package com.huawei.hms.videoeditor.common.network.upload;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public interface UpLoadEventListener<T> {
    void onStart();

    void onUploadFailed(T e);

    void onUploadSuccess(UploadInfo uploadInfo);

    void onUploading(UploadProgress progress);
}
