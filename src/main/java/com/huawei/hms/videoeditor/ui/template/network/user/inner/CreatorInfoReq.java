package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.CreatorInfoConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.CreatorInfoEvent;
import com.huawei.hms.videoeditor.ui.template.network.user.response.CreatorInfoResp;

/**
 * Sends a CreatorInfoEvent through CreatorInfoConverter and hands the CreatorInfoResp (or the error) to the listener.
 */
public class CreatorInfoReq extends BaseRequest<CreatorInfoEvent, CreatorInfoResp> {
    private static final String TAG = "CreatorInfoReq";

    public CreatorInfoReq(HttpCallBackListener<CreatorInfoEvent, CreatorInfoResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int creatorInfoReqAsync(CreatorInfoEvent event) {
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<CreatorInfoEvent, CreatorInfoResp, HttpRequest, String> getConverter(CreatorInfoEvent event) {
        return new CreatorInfoConverter();
    }
}
