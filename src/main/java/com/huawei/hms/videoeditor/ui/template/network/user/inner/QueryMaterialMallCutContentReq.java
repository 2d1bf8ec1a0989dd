/*
 * Wraps one network call that takes a QueryMaterialMallReq and yields a QueryMaterialMallResp. The
 * caller creates the request with a listener typed to that pair, then calls
 * userMaterialsCutContentReqAsync. That method sends only after the network permission check
 * passes, and getConverter provides the converter for the event.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.QueryMaterialMallCutContentListConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryMaterialMallReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;

/**
 * Sends a QueryMaterialMallReq through QueryMaterialMallCutContentListConverter and hands the QueryMaterialMallResp (or the error) to the listener.
 */
public class QueryMaterialMallCutContentReq extends BaseRequest<QueryMaterialMallReq, QueryMaterialMallResp> {
    /**
     * Log tag returned by getLogTag, named after this class.
     */
    private static final String TAG = "QueryMaterialMallCutContentReq";

    /**
     * Passes the listener to BaseRequest unchanged; it must be typed for QueryMaterialMallReq and
     * QueryMaterialMallResp.
     */
    public QueryMaterialMallCutContentReq(HttpCallBackListener<QueryMaterialMallReq, QueryMaterialMallResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userMaterialsCutContentReqAsync(QueryMaterialMallReq event) {
        // Permission is checked ahead of send; if the two were swapped, the event would go out
        // even when 9 is returned.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<QueryMaterialMallReq, QueryMaterialMallResp, HttpRequest, String> getConverter(QueryMaterialMallReq event) {
        // A new converter instance is created for each event, so events never share one.
        return new QueryMaterialMallCutContentListConverter();
    }
}
