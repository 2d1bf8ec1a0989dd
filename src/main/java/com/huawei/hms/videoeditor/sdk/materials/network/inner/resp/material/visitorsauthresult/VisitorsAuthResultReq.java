/*
 * Sends a VisitorsAuthResultEvent through BaseRequest with VisitorsAuthResultConverter. The parsed
 * VisitorsAuthResultResp goes to the listener passed at construction.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.visitorsauthresult;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class VisitorsAuthResultReq extends BaseRequest<VisitorsAuthResultEvent, VisitorsAuthResultResp> {
    private static final String TAG = "VisitorsAuthResultReq";

    public VisitorsAuthResultReq(HttpCallBackListener<VisitorsAuthResultEvent,
            VisitorsAuthResultResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<VisitorsAuthResultEvent, VisitorsAuthResultResp,
            HttpRequest, String> getConverter(VisitorsAuthResultEvent event) {
        // Builds a fresh converter for each request, whatever the event holds.
        return new VisitorsAuthResultConverter();
    }

    /**
     * authResultReqAsync
     *
     * @param event VisitorsAuthResultEvent
     * @return int
     */
    public int authResultReqAsync(VisitorsAuthResultEvent event) {
        // Follows the same status contract as HianalyticsReq. It returns 9 with nothing sent when
        // checkNetWorkPermission fails, and 0 once send has the event. The result of the call
        // arrives only through the callback.
        SmartLog.d(TAG, "columnContentReqAsync");
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

}
