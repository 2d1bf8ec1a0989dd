/*
 * Request wrapper that pairs the tutorial audit detail event with TutorialsAuditDetailConverter
 * and reports results to the listener given at construction.
 */
package com.huawei.hms.ml.mediacreative.network.creatoraudit;

import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class TutorialsAuditDetailReq extends BaseRequest<TutorialsAuditDetailEvent, TutorialsDetailResp> {
    public TutorialsAuditDetailReq(HttpCallBackListener<TutorialsAuditDetailEvent, TutorialsDetailResp> listener) {
        super(listener);
    }

    @Override
    public IMessageConverter<TutorialsAuditDetailEvent, TutorialsDetailResp, HttpRequest, String> getConverter(TutorialsAuditDetailEvent endPoint) {
        return new TutorialsAuditDetailConverter();
    }

    private static final String TAG = "TutorialsAuditDetailReq";

    @Override
    public String getLogTag() {
        return  TAG;
    }

    /**
     * Sends the event only when checkNetWorkPermission passes and then returns 0; otherwise it
     * returns 9 without sending. These values match TutorialsException.SUCCESS and NO_PERMISSION,
     * and the return value only tells whether send was called.
     */
    public int tutorialsDetailReqAsync(TutorialsAuditDetailEvent event) {
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }
}
