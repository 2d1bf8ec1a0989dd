/*
 * Sends an UploadCommentEvent through BaseRequest and reports an UploadCommentResp to the listener
 * passed to the constructor. Each call to getConverter builds a new UploadCommentConverter from
 * the given event, and reqAsync hands the event to the inherited send.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadCommentReq extends BaseRequest<UploadCommentEvent, UploadCommentResp> {
    /**
     * Uses the same tag string as UploadReplyReq, so log lines from the two requests share it.
     */
    private static final String TAG = "ActionReq";

    public UploadCommentReq(HttpCallBackListener<UploadCommentEvent, UploadCommentResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    @Override
    public IMessageConverter<UploadCommentEvent, UploadCommentResp, HttpRequest, String> getConverter(
        UploadCommentEvent event) {
        return new UploadCommentConverter(event);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void reqAsync(UploadCommentEvent event) {
        send(event);
    }
}
