/*
 * Sends a FileUploadInfoEvent through BaseRequest, which reports the resulting FileUploadInfoResp
 * to the callback given at construction. uploadInfoReqAsync is the entry point, and getConverter
 * supplies the converter that builds the body and parses the reply.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class FileUploadInfoReq extends BaseRequest<FileUploadInfoEvent, FileUploadInfoResp> {

    private static final String TAG = "UploadInfoReq";

    public FileUploadInfoReq(HttpCallBackListener<FileUploadInfoEvent, FileUploadInfoResp> callBackListener) {
        super(callBackListener);
    }

    public void uploadInfoReqAsync(FileUploadInfoEvent baseEvent) {
        super.send(baseEvent);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<FileUploadInfoEvent, FileUploadInfoResp, HttpRequest, String> getConverter(
        FileUploadInfoEvent event) {
        // A new converter is made on each call, so no converter instance is shared between
        // requests.
        return new FileUploadInfoConverter();
    }
}
