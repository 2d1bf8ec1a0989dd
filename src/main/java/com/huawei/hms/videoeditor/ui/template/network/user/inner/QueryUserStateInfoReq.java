/*
 * Wraps the user state query: the caller builds this object with a listener, then passes a
 * QueryUserStateReq to userStateInfo. That method sends the request only if network permission is
 * present. getConverter supplies the converter that pairs the request with QueryUserStateResp.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.QueryUserStateConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryUserStateResp;

/**
 * Sends a QueryUserStateReq through QueryUserStateConverter and hands the QueryUserStateResp (or the error) to the listener.
 */
public class QueryUserStateInfoReq extends BaseRequest<QueryUserStateReq, QueryUserStateResp> {
    /**
     * Log tag returned by getLogTag; it equals the class name.
     */
    private static final String TAG = "QueryUserStateInfoReq";

    /**
     * Passes the listener directly to BaseRequest; its types match QueryUserStateReq and
     * QueryUserStateResp.
     */
    public QueryUserStateInfoReq(HttpCallBackListener<QueryUserStateReq, QueryUserStateResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userStateInfo(QueryUserStateReq event) {
        // Checked before send, so a missing network permission means nothing is sent and the
        // result is 9 instead of 0.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<QueryUserStateReq, QueryUserStateResp, HttpRequest, String> getConverter(QueryUserStateReq event) {
        // A new converter is made for every event.
        return new QueryUserStateConverter();
    }
}
