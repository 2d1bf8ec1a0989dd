package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * onUpdate may send data before onFinish sends the final result. onError reports a failure.
 */
@KeepOriginal
public interface MaterialsCallBackListener<T> {
    /**
     * 请求数据更新结果
     * @param resp 请求响应的数据
     */
    void onUpdate(T resp);

    /**
     * 请求最终结果
     * @param data 最终数据
     */
    void onFinish(T data);

    /**
     * 数据获取出现异常
     * @param e exception
     */
    void onError(Exception e);
}
