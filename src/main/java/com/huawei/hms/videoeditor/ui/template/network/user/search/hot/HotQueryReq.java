/*
 * Entry point for sending a hot-query request. The caller builds it with a callback listener, then
 * calls hotQueryReqAsync with an event. That method checks network permission first and only then
 * hands the event to send, which the base class processes with the HotQueryConverter that
 * getConverter creates.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.hot;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class HotQueryReq extends BaseRequest<HotQueryEvent, HotQueryResp> {
    private static final String TAG = "HotQueryReq";

    public HotQueryReq(HttpCallBackListener<HotQueryEvent, HotQueryResp> mHttpCallBackListener) {
        super(mHttpCallBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * The return value reports only whether the request was dispatched, not its outcome.
     */
    public int hotQueryReqAsync(HotQueryEvent event) {
        SmartLog.d(TAG, "searchContentReqAsync");
        // Without permission, send is never called and nothing is queued, so the event is dropped.
        if (!checkNetWorkPermission()) {
            // 9: network not allowed, 0: request sent
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<HotQueryEvent, HotQueryResp, HttpRequest, String> getConverter(HotQueryEvent event) {
        return new HotQueryConverter();
    }
}
