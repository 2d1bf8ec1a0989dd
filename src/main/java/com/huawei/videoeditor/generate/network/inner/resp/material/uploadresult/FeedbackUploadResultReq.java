/*
 * Sends the upload result feedback request after a network permission check, building and parsing
 * it with a new FeedbackUploadResultConverter each time. The reply goes to the
 * HttpCallBackListener passed to the constructor.
 */
package com.huawei.videoeditor.generate.network.inner.resp.material.uploadresult;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.videoeditor.generate.network.exception.UploadException;
import com.huawei.videoeditor.generate.network.request.FeedbackUploadResultEvent;
import com.huawei.videoeditor.generate.network.response.FeedbackUploadResultResp;

/**
 * 反馈上传是否成功请求
 */
public class FeedbackUploadResultReq extends BaseRequest<FeedbackUploadResultEvent, FeedbackUploadResultResp> {

    private static final String TAG = "FeedbackUploadResultReq";


    public FeedbackUploadResultReq(HttpCallBackListener<FeedbackUploadResultEvent, FeedbackUploadResultResp> callBackListener) {
        super(callBackListener);
    }



    /**
     * Returns NO_PERMISSION (9) and sends nothing when checkNetWorkPermission fails. Otherwise it
     * calls send and returns SUCCESS (0), which reports only that the request was dispatched.
     */
    public int uploadResultReqAsync(FeedbackUploadResultEvent userInfo) {
        if (!checkNetWorkPermission()) {
            return UploadException.NO_PERMISSION;
        }
        send(userInfo);
        return UploadException.SUCCESS;
    }

    @Override
    public IMessageConverter<FeedbackUploadResultEvent, FeedbackUploadResultResp, HttpRequest, String> getConverter(FeedbackUploadResultEvent requestData) {
        return new FeedbackUploadResultConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
