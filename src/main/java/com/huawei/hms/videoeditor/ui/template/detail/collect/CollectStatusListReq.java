/*
 * Sends a favorites status query through BaseRequest, with the listener given at construction
 * receiving the result. Each getConverter call builds a new CollectStatusListConverter carrying
 * that event's isNeedCollect, so each request's flag reaches its own response.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class CollectStatusListReq extends BaseRequest<CollectStatusEvent,CollectStatusListResp> {
    private static final String TAG = "SearchReplyListReq";

    public CollectStatusListReq(HttpCallBackListener<CollectStatusEvent,CollectStatusListResp> callBackListener) {
        super(callBackListener);
    }


    /**
     * Forwards the event to send and returns nothing, so any result must come through the
     * listener.
     */
    public void getCollectStatusReqAsync(CollectStatusEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<CollectStatusEvent, CollectStatusListResp, HttpRequest, String> getConverter(CollectStatusEvent event) {
        return new CollectStatusListConverter(event.isNeedCollect());
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
