package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Error codes arrive here as long, unlike the int codes of HttpCallback.
 */
@KeepOriginal
public interface HttpCallBackListener<E extends InnerEvent, R extends InnerResponse> {
    /**
     * 请求失败，返回错误码的方法
     * @param event 请求事件
     * @param errorCode 错误码
     * @param errorDesc 错误描述
     */
    void onError(E event, long errorCode, String errorDesc);

    /**
     * 请求成功
     * @param event 请求事件
     * @param response 响应
     */
    void onComplete(E event, R response);
}
