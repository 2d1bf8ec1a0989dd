package com.huawei.hms.videoeditor.terms.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Http event result listener
 */
@KeepOriginal
public interface TermsCallBackListener<T> {
    /**
     * Event finished callback.
     *
     * @param response TermsResponse
     */
    void onFinish(T response);

    /**
     * Event error callback
     *
     * @param exception Exception
     */
    void onError(Exception exception);
}
