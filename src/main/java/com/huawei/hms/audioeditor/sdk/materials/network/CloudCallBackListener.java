package com.huawei.hms.audioeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Callback for a cloud operation
 *
 */
@KeepOriginal
public interface CloudCallBackListener<T> {
    /**
     * Execution completion
     *
     * @param t result
     */
    void onFinish(T t);

    /**
     *  Execution failed
     *
     * @param e error info
     */
    void onError(Exception e);

    /**
     *  Intermediate update
     *
     * @param t update value
     */
    void onUpdate(T t);
}
