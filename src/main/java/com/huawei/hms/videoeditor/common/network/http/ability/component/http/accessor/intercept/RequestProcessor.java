package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * basic processor of process request.
 *
 */
@KeepOriginal
public interface RequestProcessor<Event extends InnerEvent, Response extends InnerResponse> {
    /**
     * retry current request.
     *
     * @param event InnerEvent
     */
    void onRetry(Event event);

    /**
     * continue the current request.
     *
     * @param event InnerEvent
     * @param response InnerResponse
     */
    void onContinue(Event event, Response response);
}
