/*
 * Sends an UploadReplyEvent through BaseRequest and delivers an UploadReplyResp to the listener
 * given at construction. getConverter creates a new UploadReplyConverter for each event, which
 * builds the body and attaches the event to the response, and reqAsync passes the event to the
 * inherited send.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadReplyReq extends BaseRequest<UploadReplyEvent, UploadReplyResp> {
    /**
     * Uses the same tag as UploadCommentReq.
     */
    private static final String TAG = "ActionReq";

    public UploadReplyReq(HttpCallBackListener<UploadReplyEvent, UploadReplyResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    @Override
    public IMessageConverter<UploadReplyEvent, UploadReplyResp, HttpRequest, String> getConverter(
        UploadReplyEvent event) {
        return new UploadReplyConverter(event);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void reqAsync(UploadReplyEvent event) {
        send(event);
    }
}
