package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Response Interceptor
 *
 */
@KeepOriginal
public interface ResponseInterceptor<Event extends InnerEvent, Response extends InnerResponse> {
    /**
     * onCompleteIntercept
     *
     * @param processor RequestProcessor
     * @param event InnerEvent
     * @param response InnerResponse
     */
    void onCompleteIntercept(RequestProcessor<Event, Response> processor, Event event, Response response);

    /**
     * onErrorIntercept.
     *
     * @param errorCode int
     */
    void onErrorIntercept(int errorCode);

    /**
     * isIntercept
     *
     * @param response InnerResponse
     * @return boolean boolean
     */
    boolean isIntercept(Response response);

    /**
     * isIntercept
     *
     * @param errorCode  int
     * @return boolean boolean
     */
    boolean isIntercept(int errorCode);
}
