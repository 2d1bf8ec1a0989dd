/*
 * Holds a reply to an existing comment, with optional fields that name a mentioned reply and user,
 * and binds the event to the reply-add endpoint path through ActionEvent.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadReplyEvent extends ActionEvent {
    private String resourceId;
    /**
     * Reads 0 until it is set.
     */
    private int resourceType;
    /**
     * Sent as commentId in the body built by UploadReplyConverter.
     */
    private String commentId;
    private String reply;
    private String atReplyId;
    /**
     * UploadReplyConverter includes atReplyId, atUserId and atNickName in the body only when this
     * is non-empty, so setting the other two without it has no effect on the request.
     */
    private String atUserId;
    private String atNickName;

    public UploadReplyEvent() {
        super("/v1/petalvideoeditor/up/reply/add");
    }

    public String getAtNickName() {
        return atNickName;
    }

    public String getAtReplyId() {
        return atReplyId;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReply() {
        return reply;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setAtNickName(String atNickName) {
        this.atNickName = atNickName;
    }

    public void setAtReplyId(String atReplyId) {
        this.atReplyId = atReplyId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

}
