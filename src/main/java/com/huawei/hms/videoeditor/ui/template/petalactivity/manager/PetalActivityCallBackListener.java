package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * This listener will be notified when a request completes or fails.
 */

@KeepOriginal
public interface PetalActivityCallBackListener<T> {
    /**
     * When the request ends
     *
     * @param object represents the result of the request
     */
    void onFinish(T object);

    /**
     * when a exception occurs
     *
     * @param exception Throw the exception object when error occurs
     */
    void onError(Exception exception);
}
