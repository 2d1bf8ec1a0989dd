/*
 * Sends the AI filter config request and routes its reply through AIFilterConverter. Results reach
 * the caller through the listener given to the constructor.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * The request for get AIFilter config.
 *
 */
public class AIFilterReq extends BaseRequest<AIFilterEvent, AIFilterResp> {
    private static final String TAG = "AIFilterReq";
    public static final int SUCCESS = 0;
    public static final int NO_PERMISSION = 9;

    /**
     * Base construction method.
     *
     * @param callBack httpCallBackListener instance
     */
    public AIFilterReq(HttpCallBackListener<AIFilterEvent, AIFilterResp> callBack) {
        super(callBack);
    }

    /**
     * Sends only when checkNetWorkPermission passes, then returns SUCCESS (0) at once, before any
     * reply arrives. Otherwise nothing is sent and NO_PERMISSION (9) is returned.
     */
    public int categoryListReqAsync(AIFilterEvent request) {
        if (checkNetWorkPermission()) {
            send(request);
            return SUCCESS;
        }
        return NO_PERMISSION;
    }

    @Override
    public IMessageConverter<AIFilterEvent, AIFilterResp, HttpRequest, String> getConverter(AIFilterEvent event) {
        // A new converter is made for each request, and it keeps no state between calls.
        return new AIFilterConverter();
    }


    @Override
    public String getLogTag() {
        return TAG;
    }
}
