/*
 * Turns comment and collection actions into POST requests that need a login token, and turns the
 * reply JSON into an ActionResp linked to the event that produced it. getDataBody chooses the body
 * fields by the event's concrete type. convert parses the response with Gson and attaches the
 * event kept from construction, so a handler can tell which action, and which positions, a reply
 * belongs to.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectBatchEvent;
import com.huawei.hms.videoeditor.ui.template.detail.collect.CollectEvent;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

@KeepOriginal
public class ActionConverter extends BaseCloudTokenConverter<ActionEvent, ActionResp> {
    private static final String TAG = "ActionConverter";

    /**
     * Captured at construction; convert attaches it to every response, including an empty one.
     */
    private final ActionEvent mActionEvent;

    public ActionConverter(ActionEvent actionEvent) {
        mActionEvent = actionEvent;
        // A flag from the token converter base class that marks these requests as needing the
        // login token.
        isNeedLoginToken = true;
    }

    @Override
    public ActionResp convert(Object response) {
        // A null parse result is replaced by an empty ActionResp, so the caller always gets a
        // response that carries the event.
        ActionResp resp = GsonUtils.fromJson(response, ActionResp.class);
        if (resp == null) {
            resp = new ActionResp();
        }
        resp.setActionEvent(mActionEvent);
        return resp;
    }

    @Override
    public HttpMethod getHttpMethod(ActionEvent event) {
        return HttpMethod.POST;
    }

    @Override
    public ActionEvent addParameter(ActionEvent iEvent) {
        // No extra parameters are added; the event passes through unchanged.
        return iEvent;
    }

    @Override
    public HwJsonObjectUtil getDataBody(ActionEvent iEvent) {
        // Fields follow the event's concrete type; for example, a DeleteReplyEvent gives
        // resourceId, resourceType, commentId and replyId but no resourceName.
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        if (iEvent instanceof DeleteCommentEvent) {
            DeleteCommentEvent deleteCommentEvent = (DeleteCommentEvent)iEvent;
            body.put("resourceId", deleteCommentEvent.getResourceId());
            body.put("resourceType", deleteCommentEvent.getResourceType());
            body.put("resourceName", deleteCommentEvent.getResourceName());
            body.put("commentId", deleteCommentEvent.getCommentId());
        } else if (iEvent instanceof DeleteReplyEvent) {
            DeleteReplyEvent deleteReplyEvent = (DeleteReplyEvent)iEvent;
            body.put("resourceId", deleteReplyEvent.getResourceId());
            body.put("resourceType", deleteReplyEvent.getResourceType());
            body.put("commentId", deleteReplyEvent.getCommentId());
            body.put("replyId", deleteReplyEvent.getReplyId());
        } else if (iEvent instanceof LikeEvent) {
            LikeEvent likeEvent = (LikeEvent)iEvent;
            body.put("objectId", likeEvent.getObjectId());
            body.put("objectType", likeEvent.getObjectType());
            body.put("objectOwnerId", likeEvent.getObjectOwnerId());
            body.put("resourceId", likeEvent.getResourceId());
            body.put("resourceType", likeEvent.getResourceType());
            body.put("resourceName", likeEvent.getResourceName());
        } else if (iEvent instanceof ReportEvent) {
            ReportEvent reportEvent = (ReportEvent)iEvent;
            body.put("objectId", reportEvent.getObjectId());
            body.put("objectType", reportEvent.getObjectType());
            body.put("resourceId", reportEvent.getResourceId());
            body.put("resourceType", reportEvent.getResourceType());
            body.put("objectOwnerId", reportEvent.getObjectOwnerId());
            body.put("reportType", reportEvent.getReportType());
            body.put("reason", reportEvent.getReason());
        } else if (iEvent instanceof CollectEvent) {
            CollectEvent event = (CollectEvent) iEvent;
            body.put("resourceId", event.getResourceId());
            body.put("resourceType", event.getResourceType());
        } else if (iEvent instanceof CollectBatchEvent) {
            CollectBatchEvent event = (CollectBatchEvent) iEvent;
            body.put("resources", event.getResources());
        } else {
            // Any other event type is logged and sent with an empty body.
            SmartLog.e(TAG, "iEvent is unValid");
        }
        return body;
    }
}
