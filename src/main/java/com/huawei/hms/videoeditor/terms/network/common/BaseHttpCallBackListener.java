package com.huawei.hms.videoeditor.terms.network.common;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;

/**
 * 请求回调
 */
public interface BaseHttpCallBackListener<E extends InnerEvent, R extends InnerResponse> {
    /**
     * errorCode错误码
     *
     * @param event
     * @param errorCode
     * @param errorMsg
     */
    void onError(E event, String errorCode, String errorMsg);

    /**
     * 完成
     *
     * @param event
     * @param response
     */
    void onComplete(E event, R response);
}
