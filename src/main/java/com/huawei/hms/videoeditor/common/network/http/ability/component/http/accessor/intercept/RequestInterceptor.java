package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Request Interceptor
 *
 */
@KeepOriginal
public interface RequestInterceptor<Event extends InnerEvent, Response extends InnerResponse> {
    /**
     * onIntercept
     *
     * @param processor RequestProcessor
     * @param event InnerEvent
     * @param response InnerResponse
     */
    void onIntercept(RequestProcessor<Event, Response> processor, Event event, Response response);

    /**
     * isIntercept
     *
     * @param response InnerResponse
     * @return boolean boolean
     */
    boolean isIntercept(Response response);
}
