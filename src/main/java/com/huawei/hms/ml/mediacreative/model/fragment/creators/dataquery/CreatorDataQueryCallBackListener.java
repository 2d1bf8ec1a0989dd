package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * For each request, exactly one of onError or onFinish is called.
 */
@KeepOriginal
public interface CreatorDataQueryCallBackListener<T> {
    /**
     * 失败回调
     *
     * @param exception 异常包
     */
    void onError(Exception exception);

    /**
     * 成功回调
     *
     * @param t 结果
     */
    void onFinish(T t);
}
