/*
 * Builds the request body for uploading a comment and wraps the parsed reply in an
 * UploadCommentResp linked to its event. Like ActionConverter, it marks the request as needing the
 * login token.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

@KeepOriginal
public class UploadCommentConverter extends BaseCloudTokenConverter<UploadCommentEvent, UploadCommentResp> {
    private static final String TAG = "ActionConverter";

    /**
     * Kept from construction and attached to every converted response, including the empty one
     * made when parsing returns null.
     */
    private final UploadCommentEvent mActionEvent;

    public UploadCommentConverter(UploadCommentEvent actionEvent) {
        mActionEvent = actionEvent;
        isNeedLoginToken = true;
    }

    @Override
    public UploadCommentResp convert(Object response) {
        UploadCommentResp resp = GsonUtils.fromJson(response, UploadCommentResp.class);
        if (resp == null) {
            resp = new UploadCommentResp();
        }
        resp.setUploadCommentEvent(mActionEvent);
        return resp;
    }

    @Override
    public UploadCommentEvent addParameter(UploadCommentEvent iEvent) {
        return iEvent;
    }

    @Override
    public HwJsonObjectUtil getDataBody(UploadCommentEvent uploadCommentEvent) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        body.put("resourceId", uploadCommentEvent.getResourceId());
        body.put("resourceType", uploadCommentEvent.getResourceType());
        body.put("resourceName", uploadCommentEvent.getResourceName());
        body.put("comment", uploadCommentEvent.getComment());
        // The anonymous flag comes from the locally stored user setting at the moment the body is
        // built, not from the event.
        body.put("anonymous", SPGuideUtils.getInstance().getCommentAnonymousSetting());
        return body;
    }
}
