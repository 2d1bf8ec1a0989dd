package com.huawei.videoeditor.generate.network;

import com.huawei.videoeditor.generate.network.exception.UploadException;

/**
 * network callback listener.
 */
public interface UploadCallBackListener<T> {
    /**
     * semantic parsing callback when completing requests.
     *
     * @param resp http resp, string or the object
     */
    void onFinish(T resp);

    /**
     * semantic parsing callback when requesting errors.
     *
     * @param exception UploadException
     */
    void onError(UploadException exception);
}
