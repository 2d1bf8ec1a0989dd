/*
 * Sends an AuthResultEvent asynchronously through BaseRequest, with AuthResultConverter building
 * the body and parsing the reply, and with the listener given to the constructor passed on to
 * BaseRequest.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.authresult;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class AuthResultReq extends BaseRequest<AuthResultEvent, AuthResultResp> {
    private static final String TAG = "AuthResultReq";

    public AuthResultReq(HttpCallBackListener<AuthResultEvent, AuthResultResp> listener) {
        super(listener);
    }

    /**
     * Returns 0 once the event has been handed to send, or 9 without sending when
     * checkNetWorkPermission fails; any reply comes later, not through this return value.
     */
    public int authResultReqAsync(AuthResultEvent event) {
        SmartLog.d(TAG, "columnContentReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<AuthResultEvent, AuthResultResp, HttpRequest, String>
    getConverter(AuthResultEvent data) {
        return new AuthResultConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
