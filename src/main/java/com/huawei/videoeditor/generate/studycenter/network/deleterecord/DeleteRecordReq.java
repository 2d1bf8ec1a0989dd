/*
 * Entry point for the delete-learning-record call. The caller supplies a callback, and
 * getDeleteAsync hands the event to the inherited send. getConverter supplies a new
 * DeleteRecordConverter, which builds the request body and parses the reply.
 */
package com.huawei.videoeditor.generate.studycenter.network.deleterecord;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

/**
 * DeleteRecordReq
 *
 */
public class DeleteRecordReq extends BaseRequest<DeleteRecordEvent, BaseCloudResp> {
    private static final String TAG = "DeleteRecordReq";

    /**
     * The callback is handed to BaseRequest and is typed to the same event and reply types as the
     * converter.
     */
    public DeleteRecordReq(HttpCallBackListener<DeleteRecordEvent, BaseCloudResp> callBack) {
        super(callBack);
    }

    @Override
    public IMessageConverter<DeleteRecordEvent, BaseCloudResp, HttpRequest, String> getConverter(DeleteRecordEvent cmd) {
        return new DeleteRecordConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void getDeleteAsync(DeleteRecordEvent param) {
        send(param);
    }
}
