/*
 * Mirrors TemplateBySegmentsReq for TemplateBySegmentsEventOld. It checks network permission,
 * sends the event and uses TemplateBySegmentsConverterOld, so the call goes to the "ROOT" host and
 * the older endpoint path, while the reply still maps to TemplateBySegmentsResp.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class TemplateBySegmentsReqOld extends BaseRequest<TemplateBySegmentsEventOld,TemplateBySegmentsResp> {
    private static final String TAG = "TemplateBySegmentsReq2";

    /**
     * Same return contract as the newer request: 0 after send, 9 when checkNetWorkPermission is
     * false, and no response value is returned here.
     */
    public int templateBySegmentsReqAsync(TemplateBySegmentsEventOld event) {
        SmartLog.d(TAG, "templateBySegmentsReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        }
        // 无网络权限
        return 9;
    }

    @Override
    public IMessageConverter<TemplateBySegmentsEventOld, TemplateBySegmentsResp, HttpRequest, String> getConverter(TemplateBySegmentsEventOld event) {
        return new TemplateBySegmentsConverterOld();
    }

    public TemplateBySegmentsReqOld(HttpCallBackListener<TemplateBySegmentsEventOld, TemplateBySegmentsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
