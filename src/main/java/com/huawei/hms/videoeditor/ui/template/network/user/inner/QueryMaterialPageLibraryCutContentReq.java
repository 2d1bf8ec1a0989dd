/*
 * Wraps one paged network call: a ResourceListPageReq goes in and a UserLikeOrBuyMaterialsResp
 * comes back through the listener given at construction. userMaterialsCutContentReqAsync gates
 * send on network permission, and getConverter returns the converter used for the page request. It
 * is the ResourceListPageReq counterpart of QueryMaterialLibraryCutContentReq, with the same
 * response type.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.QueryMaterialPageLibraryCutContentListConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.ResourceListPageReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;

/**
 * Sends a ResourceListPageReq through QueryMaterialPageLibraryCutContentListConverter and hands the UserLikeOrBuyMaterialsResp (or the error) to the listener.
 */
public class QueryMaterialPageLibraryCutContentReq extends BaseRequest<ResourceListPageReq, UserLikeOrBuyMaterialsResp> {
    /**
     * Log tag returned by getLogTag; it equals the class name.
     */
    private static final String TAG = "QueryMaterialPageLibraryCutContentReq";

    /**
     * Hands the listener to BaseRequest, where it receives results for this request.
     */
    public QueryMaterialPageLibraryCutContentReq(HttpCallBackListener<ResourceListPageReq, UserLikeOrBuyMaterialsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userMaterialsCutContentReqAsync(ResourceListPageReq event) {
        // The return value is the only way this method reports a missing network permission; send
        // is skipped in that case.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<ResourceListPageReq, UserLikeOrBuyMaterialsResp, HttpRequest, String> getConverter(ResourceListPageReq event) {
        // Builds a new converter on each call, so no converter state is kept between pages.
        return new QueryMaterialPageLibraryCutContentListConverter();
    }
}
