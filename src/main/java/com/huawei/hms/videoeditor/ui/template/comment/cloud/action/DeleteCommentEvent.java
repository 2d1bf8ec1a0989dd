/*
 * Request event for deleting a comment; it fixes the endpoint path and holds the resource id, type
 * and name plus the comment id, which ActionConverter writes into the body.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class DeleteCommentEvent extends ActionEvent {

    /**
     * This path is passed to the base event, and all four fields below go into the request body.
     */
    public static final String URL = "/v1/petalvideoeditor/up/comments/delete";

    private String resourceId;

    private int resourceType;

    private String resourceName;

    private String commentId;

    public DeleteCommentEvent() {
        super(URL);
    }

    public String getCommentId() {
        return commentId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
