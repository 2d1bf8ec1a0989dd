/*
 * Sends a SubmitEvent through BaseRequest, using a new SubmitConverter per call.
 * uploadInfoReqAsync is the entry point here and submits the application; the callback passed to
 * the constructor receives a BaseCloudResp.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class SubmitReq extends BaseRequest<SubmitEvent, BaseCloudResp> {

    private static final String TAG = "UploadInfoReq";

    public SubmitReq(HttpCallBackListener<SubmitEvent, BaseCloudResp> callBackListener) {
        super(callBackListener);
    }

    public void uploadInfoReqAsync(SubmitEvent baseEvent) {
        super.send(baseEvent);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<SubmitEvent, BaseCloudResp, HttpRequest, String> getConverter(SubmitEvent event) {
        // A fresh converter per call supplies the login-token flag, the request body and the reply
        // parsing.
        return new SubmitConverter();
    }

}
