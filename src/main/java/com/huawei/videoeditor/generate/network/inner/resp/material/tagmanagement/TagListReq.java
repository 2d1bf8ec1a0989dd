/*
 * Sends a template tag list request after a network permission check, using a fresh
 * TagListConverter to build and parse the exchange. The reply goes to the HttpCallBackListener
 * passed to the constructor.
 */
package com.huawei.videoeditor.generate.network.inner.resp.material.tagmanagement;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.videoeditor.generate.network.exception.UploadException;
import com.huawei.videoeditor.generate.network.request.TagListEvent;
import com.huawei.videoeditor.generate.network.response.TagListResp;

/**
 * 获取模板标签列表请求
 */
public class TagListReq extends BaseRequest<TagListEvent, TagListResp> {

    private static final String TAG = "UploadInfoReq";


    public TagListReq(HttpCallBackListener<TagListEvent, TagListResp> callBackListener) {
        super(callBackListener);
    }



    /**
     * Returns NO_PERMISSION (9) without sending when checkNetWorkPermission fails. Otherwise it
     * calls send and returns SUCCESS (0), which means only that the request was handed off, not
     * that the server answered.
     */
    public int uploadInfoReqAsync(TagListEvent userInfo) {
        if (!checkNetWorkPermission()) {
            return UploadException.NO_PERMISSION;
        }
        send(userInfo);
        return UploadException.SUCCESS;
    }

    @Override
    public IMessageConverter<TagListEvent, TagListResp, HttpRequest, String> getConverter(TagListEvent requestData) {
        return new TagListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
