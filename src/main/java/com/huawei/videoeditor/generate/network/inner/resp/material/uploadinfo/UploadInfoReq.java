/*
 * Sends an upload info request after a network permission check. In doCompleted it then decides
 * whether the parsed reply is passed on as a completion or as an error. Body building and parsing
 * come from a new UploadContentConverter for each request.
 */
package com.huawei.videoeditor.generate.network.inner.resp.material.uploadinfo;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.videoeditor.generate.network.exception.UploadException;
import com.huawei.videoeditor.generate.network.request.GetUploadInfoEvent;
import com.huawei.videoeditor.generate.network.response.FileUploadInfo;
import com.huawei.videoeditor.generate.network.response.FileUploadInfoResp;

/**
 * 上传信息请求
 */
public class UploadInfoReq extends BaseRequest<GetUploadInfoEvent, FileUploadInfoResp> {

    private static final String TAG = "UploadInfoReq";

    /**
     * Error code for a null response, also passed to parseLong as the fallback for the server
     * result code.
     */
    private static final int ERROR_UNKNOW = -2;

    public UploadInfoReq(HttpCallBackListener<GetUploadInfoEvent, FileUploadInfoResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Returns NO_PERMISSION without sending when the permission check fails. Otherwise it sends
     * and returns SUCCESS.
     */
    public int uploadInfoReqAsync(GetUploadInfoEvent userInfo) {
        if (!checkNetWorkPermission()) {
            return UploadException.NO_PERMISSION;
        }
        send(userInfo);
        return UploadException.SUCCESS;
    }

    /**
     * 是否业务处理成功回调方法
     */
    @Override
    public void doCompleted(final GetUploadInfoEvent requestData, final FileUploadInfoResp innerResponse) {
        // A null response is reported as an error with code -2 before any getter is called on it.
        if (innerResponse == null) {
            doErrWithResponse(requestData, ERROR_UNKNOW, "innerResponse is null");
            return;
        }
        FileUploadInfo fileUploadInfo = innerResponse.getFileUploadInfo();
        if (innerResponse.isResponseSuccess()) {
            doCompletedWithResponse(requestData, innerResponse);
        } else if (fileUploadInfo == null || fileUploadInfo.getMaxUploadNum() == 0) {
            doErrWithResponse(requestData, MathUtils.parseLong(innerResponse.getResponseResultCode(), ERROR_UNKNOW),
                    innerResponse.getResponseResultMsg());
        } else {
            doCompletedWithResponse(requestData, innerResponse);
        }
    }

    @Override
    public IMessageConverter<GetUploadInfoEvent, FileUploadInfoResp, HttpRequest, String> getConverter(GetUploadInfoEvent requestData) {
        return new UploadContentConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
