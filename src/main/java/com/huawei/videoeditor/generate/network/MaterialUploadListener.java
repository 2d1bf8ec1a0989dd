package com.huawei.videoeditor.generate.network;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;

/**
 * the upload callback of material.
 */
public interface MaterialUploadListener<T> {
    /**
     * material uploading.
     */
    void onStart();

    /**
     * material upload success.
     *
     * @param materialUploadResp materialUploadResp
     */
    void onSuccess(T materialUploadResp);

    /**
     * material upload progress.
     *
     * @param progressResp progressResp
     */
    void onProgress(ProgressResp progressResp);

    /**
     * material upload failed.
     *
     * @param e e
     */
    void onFailed(MaterialsException e);
}
