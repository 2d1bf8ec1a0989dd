/*
 * Sends a HianalyticsEvent through the BaseRequest machinery, with HianalyticsConverter building
 * the body and parsing the reply. The parsed response goes to the listener passed to the
 * constructor, not back to the caller.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class HianalyticsReq extends BaseRequest<HianalyticsEvent, HianalyticsResp> {
    private static final String TAG = "HianalyticsReq";

    public HianalyticsReq(HttpCallBackListener<HianalyticsEvent, HianalyticsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<HianalyticsEvent, HianalyticsResp, HttpRequest, String> getConverter(
            HianalyticsEvent event) {
        return new HianalyticsConverter();
    }

    /**
     * hianalyticsReqAsync
     *
     * @param event HianalyticsEvent
     * @return int
     */
    public int hianalyticsReqAsync(HianalyticsEvent event) {
        // Returns 9 and sends nothing when checkNetWorkPermission fails. Otherwise it passes the
        // event to the inherited send and returns 0, so 0 only means the request was handed off,
        // not that it succeeded.
        SmartLog.d(TAG, "HianalyticsReq");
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
