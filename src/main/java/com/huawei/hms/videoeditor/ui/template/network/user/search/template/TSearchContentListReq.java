/*
 * Starts the template search call. The caller builds it with a listener, then passes an event to
 * searchContentReqAsync. The request goes out through the inherited send, and getConverter
 * supplies the converter that shapes the body and the reply.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.template;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class TSearchContentListReq extends BaseRequest<TSearchContentListEvent, TSearchContentListResp> {
    /**
     * This tag is the same text the tutorial search request uses, so log lines from the two
     * searches cannot be told apart by tag.
     */
    private static final String TAG = "SearchContentListReq";

    /**
     * A new converter is made on each call; it holds no state apart from its static tag.
     */
    @Override
    public IMessageConverter<TSearchContentListEvent, TSearchContentListResp, HttpRequest, String> getConverter(TSearchContentListEvent event) {
        return new TSearchContentListConverter();
    }

    public TSearchContentListReq(HttpCallBackListener<TSearchContentListEvent, TSearchContentListResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Returns 0 once the event has been handed to send, and 9 without sending when
     * checkNetWorkPermission fails.
     */
    public int searchContentReqAsync(TSearchContentListEvent event) {
        SmartLog.d(TAG, "searchContentReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        }
        return 9;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
