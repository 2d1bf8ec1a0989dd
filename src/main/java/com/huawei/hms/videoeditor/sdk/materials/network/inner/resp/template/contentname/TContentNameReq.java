/*
 * Runs a template search by name through BaseRequest, pairing TSearchContentListEvent with
 * TContentNameConverter. Results go to the listener given to the constructor.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.template.contentname;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class TContentNameReq extends BaseRequest<TSearchContentListEvent, TContentNameResp> {
    private static final String TAG = "TContentDetailReq";

    public TContentNameReq(HttpCallBackListener<TSearchContentListEvent, TContentNameResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<TSearchContentListEvent, TContentNameResp, HttpRequest, String> getConverter(
            TSearchContentListEvent event) {
        return new TContentNameConverter();
    }

    /**
     * columnListReqAsync
     *
     * @param event TSearchContentListEvent
     */
    public void columnListReqAsync(TSearchContentListEvent event) {
        // Sends at once, with no network-permission check and no status code, unlike the other
        // request classes here, so the caller learns nothing from the return.
        send(event);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
