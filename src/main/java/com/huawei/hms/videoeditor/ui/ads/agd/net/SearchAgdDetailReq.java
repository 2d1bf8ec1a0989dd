package com.huawei.hms.videoeditor.ui.ads.agd.net;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * Sends an AgdDetailEvent and hands the AgdDetailResp (or the error) to the listener.
 */
public class SearchAgdDetailReq extends BaseRequest<AgdDetailEvent, AgdDetailResp> {
    private static final String TAG = "SearchAgdDetailReq";

    public SearchAgdDetailReq(HttpCallBackListener<AgdDetailEvent, AgdDetailResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int getAgdReqAsync(AgdDetailEvent event) {
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<AgdDetailEvent, AgdDetailResp, HttpRequest, String> getConverter(AgdDetailEvent event) {
        return new AgdDetailConverter();
    }
}
