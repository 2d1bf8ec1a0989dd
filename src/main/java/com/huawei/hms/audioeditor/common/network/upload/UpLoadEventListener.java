package com.huawei.hms.audioeditor.common.network.upload;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Upload the event callback interface.
 *
 */
@KeepOriginal
public interface UpLoadEventListener {
    /**
     * Called when an upload starts.
     */
    void onStart();

    /**
     * Called when uploading is in progress.
     *
     * @param uploadProgress Upload progress information.
     */
    void onUploading(UploadProgress uploadProgress);

    /**
     * Called when an upload is complete.
     *
     * @param uploadInfo  Upload information.
     */
    void onUploadSuccess(UploadInfo uploadInfo);

    /**
     * Called when an upload is failed.
     *
     * @param e The exception that made the upload fail.
     */
    void onUploadFailed(Exception e);
}
