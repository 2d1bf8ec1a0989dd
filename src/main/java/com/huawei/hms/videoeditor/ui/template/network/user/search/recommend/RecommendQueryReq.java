/*
 * Dispatches a recommended-query request. After constructing it with a callback listener, the
 * caller passes an event to recommendQueryReqAsync, which sends it only if network permission is
 * granted and returns 9 or 0 at once. The base class then encodes and decodes through the
 * RecommendQueryConverter from getConverter.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.recommend;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class RecommendQueryReq extends BaseRequest<RecommendQueryEvent, RecommendQueryResp> {
    private static final String TAG = "RecommendQueryReq";

    public RecommendQueryReq(HttpCallBackListener<RecommendQueryEvent, RecommendQueryResp> mHttpCallBackListener) {
        super(mHttpCallBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * The int result says only whether the request was dispatched, not whether the server answered
     * or succeeded.
     */
    public int recommendQueryReqAsync(RecommendQueryEvent event) {
        SmartLog.d(TAG, "searchContentReqAsync");
        if (!checkNetWorkPermission()) {
            // 9: network not allowed, 0: request sent
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<RecommendQueryEvent, RecommendQueryResp, HttpRequest, String> getConverter(RecommendQueryEvent event) {
        return new RecommendQueryConverter();
    }
}
