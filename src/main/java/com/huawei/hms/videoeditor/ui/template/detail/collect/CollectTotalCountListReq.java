/*
 * Sends a favorites count query through BaseRequest, with the listener given at construction
 * receiving the result. Each request gets a fresh CollectTotalCountListConverter, which needs no
 * per-event state.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class CollectTotalCountListReq extends BaseRequest<CollectTotalCountEvent,CollectTotalCountListResp> {
    private static final String TAG = "SearchReplyListReq";

    public CollectTotalCountListReq(HttpCallBackListener<CollectTotalCountEvent,CollectTotalCountListResp> callBackListener) {
        super(callBackListener);
    }


    /**
     * Forwards the event to send and returns nothing, so any result must come through the
     * listener.
     */
    public void getCollectTotalReqAsync(CollectTotalCountEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<CollectTotalCountEvent, CollectTotalCountListResp, HttpRequest, String> getConverter(CollectTotalCountEvent event) {
        return new CollectTotalCountListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
