/*
 * Sends an UploadRecordEvent through BaseRequest, creating a new UploadRecordConverter each time.
 * Outcomes are delivered to the callback given at construction.
 */
package com.huawei.videoeditor.generate.studycenter.network.uploadrecord;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class UploadRecordReq extends BaseRequest<UploadRecordEvent, BaseCloudResp> {
    private static final String TAG = "UploadRecordReq";

    public UploadRecordReq(HttpCallBackListener<UploadRecordEvent, BaseCloudResp> callBack) {
        super(callBack);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<UploadRecordEvent, BaseCloudResp, HttpRequest, String> getConverter(UploadRecordEvent event) {
        return new UploadRecordConverter();
    }

    /**
     * Unlike tutorialsDetailReqAsync, this method does no network permission check and returns no
     * status; the event is always passed to send.
     */
    public void getPurchasedAsync(UploadRecordEvent uploadRecordEvent) {
        send(uploadRecordEvent);
    }
}
