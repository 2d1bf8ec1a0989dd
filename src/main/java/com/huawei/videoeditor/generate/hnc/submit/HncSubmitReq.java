/*
 * Sends an HncSubmitEvent through BaseRequest, using HncSubmitConverter to build the body and
 * parse the reply. The response goes to the listener given at construction.
 */
package com.huawei.videoeditor.generate.hnc.submit;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class HncSubmitReq extends BaseRequest<HncSubmitEvent, HncSubmitResp> {

    private static final String TAG = "HncSubmitReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    public HncSubmitReq(HttpCallBackListener<HncSubmitEvent, HncSubmitResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<HncSubmitEvent, HncSubmitResp, HttpRequest, String> getConverter(final HncSubmitEvent event) {
        return new HncSubmitConverter();
    }

    /**
     * Returns 0 after calling send when checkNetWorkPermission passes, and 9 otherwise without
     * sending. This is the same contract as the other request classes here.
     */
    public int creatorHncSubmitReqAsync(HncSubmitEvent param) {
        if (checkNetWorkPermission()) {
            send(param);
            return 0;
        } else {
            return 9;
        }
    }
}
