/*
 * Wraps the real-name state query: a QueryUserRealNameStateReq goes in through
 * userRealNameStateInfo, and a UserRealNameResp comes back through the listener given to the
 * constructor. Sending happens only after the network permission check passes, and getConverter
 * provides the converter for the event.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.QueryUserRealNameStateConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserRealNameStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserRealNameResp;

/**
 * Sends a QueryUserRealNameStateReq through QueryUserRealNameStateConverter and hands the UserRealNameResp (or the error) to the listener.
 */
public class QueryUserRealNameStateInfoReq extends BaseRequest<QueryUserRealNameStateReq, UserRealNameResp> {
    /**
     * Log tag returned by getLogTag, named after this class.
     */
    private static final String TAG = "QueryUserRealNameStateInfoReq";

    /**
     * Hands the listener to BaseRequest unchanged; it is typed to the real-name request and
     * response.
     */
    public QueryUserRealNameStateInfoReq(HttpCallBackListener<QueryUserRealNameStateReq, UserRealNameResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userRealNameStateInfo(QueryUserRealNameStateReq event) {
        // send runs only after this check, so without network permission nothing is sent and the
        // caller must handle the returned 9.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<QueryUserRealNameStateReq, UserRealNameResp, HttpRequest, String> getConverter(QueryUserRealNameStateReq event) {
        // Each call returns a new converter, so converters are not shared between requests.
        return new QueryUserRealNameStateConverter();
    }
}
