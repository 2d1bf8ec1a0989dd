/*
 * Version-check request bound to DataConverter. reqAsync sends it only when network permission is
 * available and returns a status code instead of throwing.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class DataReq extends BaseRequest<VersionVerifyEvent, VersionVerifyResp> {
    private static final String TAG = "DataReq";

    public DataReq(HttpCallBackListener<VersionVerifyEvent, VersionVerifyResp> listener) {
        super(listener);
    }

    public int reqAsync(VersionVerifyEvent event) {
        // Returns 0 after handing the event to send, or 9 without sending; DataManager maps these
        // codes.
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        }
        return 9;
    }

    @Override
    public IMessageConverter<VersionVerifyEvent, VersionVerifyResp, HttpRequest, String> getConverter(VersionVerifyEvent event) {
        // A fresh converter is built for each call.
        return new DataConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
