/*
 * Wraps the author lookup call: the caller creates this object with a listener and passes a
 * QueryMaterialsAuthorReq to queryMaterialsAuthor. That method sends the request only if network
 * permission is granted. getConverter supplies the converter that pairs the request with
 * QueryMaterialsAuthorResp.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.QueryMaterialsAuthorConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialsAuthorReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialsAuthorResp;

/**
 * Sends a QueryMaterialsAuthorReq through QueryMaterialsAuthorConverter and hands the QueryMaterialsAuthorResp (or the error) to the listener.
 */
public class QueryMaterialsAuthorInfoReq extends BaseRequest<QueryMaterialsAuthorReq, QueryMaterialsAuthorResp> {
    /**
     * Log tag returned by getLogTag; it matches the class name.
     */
    private static final String TAG = "QueryMaterialsAuthorInfoReq";

    /**
     * The listener is passed to BaseRequest as is; its type ties it to author requests and
     * responses.
     */
    public QueryMaterialsAuthorInfoReq(HttpCallBackListener<QueryMaterialsAuthorReq, QueryMaterialsAuthorResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int queryMaterialsAuthor(QueryMaterialsAuthorReq event) {
        // The permission check runs before send, so a request without network permission never
        // leaves this method and the caller sees 9.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<QueryMaterialsAuthorReq, QueryMaterialsAuthorResp, HttpRequest, String> getConverter(QueryMaterialsAuthorReq event) {
        // A separate converter is created for each event instead of a shared one.
        return new QueryMaterialsAuthorConverter();
    }
}
