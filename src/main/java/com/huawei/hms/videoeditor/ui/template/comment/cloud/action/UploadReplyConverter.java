/*
 * Builds the JSON body for the reply-add call from an UploadReplyEvent and turns the reply into an
 * UploadReplyResp. convert attaches the event captured in the constructor to the parsed response.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

@KeepOriginal
public class UploadReplyConverter extends BaseCloudTokenConverter<UploadReplyEvent, UploadReplyResp> {
    private final UploadReplyEvent mUploadReplyEvent;

    public UploadReplyConverter(UploadReplyEvent replyEvent) {
        mUploadReplyEvent = replyEvent;
        // Sets the inherited login-token flag on, while SwitchStatusConverter sets it off.
        isNeedLoginToken = true;
    }

    @Override
    public UploadReplyResp convert(Object data) {
        UploadReplyResp resp = GsonUtils.fromJson(data, UploadReplyResp.class);
        // If parsing yields null, an empty response is used instead, so convert never returns null
        // and the event is still attached.
        if (resp == null) {
            resp = new UploadReplyResp();
        }
        resp.setUploadReplyEvent(mUploadReplyEvent);
        return resp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(UploadReplyEvent replyEvent) {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        hwJsonObjectUtil.put("resourceId", replyEvent.getResourceId());
        hwJsonObjectUtil.put("resourceType", replyEvent.getResourceType());
        hwJsonObjectUtil.put("commentId", replyEvent.getCommentId());
        hwJsonObjectUtil.put("reply", replyEvent.getReply());
        // The three mention fields are added only when atUserId is non-empty, and atReplyId and
        // atNickName are not checked on their own. With no atUserId the body has five keys:
        // resourceId, resourceType, commentId, reply and anonymous.
        if (!StringUtil.isEmpty(replyEvent.getAtUserId())) {
            hwJsonObjectUtil.put("atReplyId", replyEvent.getAtReplyId());
            hwJsonObjectUtil.put("atUserId", replyEvent.getAtUserId());
            hwJsonObjectUtil.put("atNickName", replyEvent.getAtNickName());
        }
        // Read from SPGuideUtils each time the body is built, not from the event.
        hwJsonObjectUtil.put("anonymous", SPGuideUtils.getInstance().getCommentAnonymousSetting());
        return hwJsonObjectUtil;
    }

    @Override
    public UploadReplyEvent addParameter(UploadReplyEvent replyEvent) {
        return replyEvent;
    }
}
