/*
 * Sends a TrustListEvent through BaseRequest, first checking network permission, and supplies
 * TrustListConverter for building and parsing. Results reach the listener given to the
 * constructor.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.trustlist;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class TrustListReq extends BaseRequest<TrustListEvent, TrustListResp> {

    private static final String TAG = "TrustListReq";

    public TrustListReq(HttpCallBackListener<TrustListEvent, TrustListResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    /**
     * Returns 0 after handing the event to send, or 9 without sending anything when the network
     * permission check fails.
     */
    public int categoryListReqAsync(TrustListEvent trustListEvent) {

        if (checkNetWorkPermission()) {
            this.send(trustListEvent);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<TrustListEvent, TrustListResp, HttpRequest, String> getConverter(
            TrustListEvent event) {
        // A new converter is made for each call, so no converter state is shared between requests.
        return new TrustListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
