/*
 * Sends an ActivityReportEvent after a network permission check and builds each request with a new
 * ActivityReportConverter; replies and failures go to the HttpCallBackListener given to the
 * constructor.
 */
package com.huawei.hms.videoeditor.ui.template.network.marketactivity;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class ActivityReportReq extends BaseRequest<ActivityReportEvent, BaseCloudResp> {
    private static final String TAG = "ActivityReportReq";

    public ActivityReportReq(HttpCallBackListener<ActivityReportEvent, BaseCloudResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<ActivityReportEvent, BaseCloudResp, HttpRequest, String> getConverter(ActivityReportEvent event) {
        return new ActivityReportConverter();
    }
    /**
     * Returns 0 after handing the event to send, or 9 without sending when checkNetWorkPermission
     * is false. These are the same codes CreatorDeleteReq returns, so the caller must check the
     * result itself.
     */
    public int accountContentReqAsync(ActivityReportEvent event) {
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public String getLogTag() {
        return null;
    }
}
