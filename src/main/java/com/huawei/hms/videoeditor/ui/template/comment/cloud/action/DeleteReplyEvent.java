/*
 * Request event for deleting a reply; it carries the comment and reply ids plus the resource id
 * and type that ActionConverter puts in the body, and unlike comment deletion it sends no resource
 * name.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class DeleteReplyEvent extends ActionEvent {

    /**
     * Given to the base event at construction, so it is the same for every instance.
     */
    public static final String URL = "/v1/petalvideoeditor/up/reply/delete";

    private String commentId;

    private String replyId;

    private String resourceId;

    private int resourceType;

    public DeleteReplyEvent() {
        super(URL);
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
