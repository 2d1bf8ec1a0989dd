/*
 * Fetches the application record. getRecordInfoReqAsync sends a RecordEvent through BaseRequest,
 * which reports the parsed RecordResp to the callback passed to the constructor.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class RecordReq extends BaseRequest<RecordEvent, RecordResp> {

    private static final String TAG = "UploadInfoReq";

    public RecordReq(HttpCallBackListener<RecordEvent, RecordResp> callBackListener) {
        super(callBackListener);
    }

    public void getRecordInfoReqAsync(RecordEvent baseEvent) {
        super.send(baseEvent);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<RecordEvent, RecordResp, HttpRequest, String> getConverter(RecordEvent event) {
        // Each call gets a new RecordConverter, which flags the login token and decodes the reply.
        return new RecordConverter();
    }
}
