/*
 * A generic listener for one upload. The upload methods relay UploadUtil's start, progress,
 * success and failure events here. onFailed alone is also called when the domain is empty.
 */
package com.huawei.videoeditor.materials.operation;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.videoeditor.materials.operation.response.UploadProgressResp;

/**
 * 操作监听
 *  
 */
@KeepOriginal
public interface TemplateOperationListener<T> {

    void onStart();

    void onProgress(UploadProgressResp resp);

    void onSuccess(T resp);

    void onFailed(MaterialsException exception);
}
