package com.huawei.videoeditor.generate.hnc;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * hnc callback
 */
@KeepOriginal
public interface HncCallBackListener<T> {
    /**
     * called with the response when the request succeeds
     */
    void onFinish(T t);

    /**
     * called when the request fails
     */
    void onError(Exception e);
}
