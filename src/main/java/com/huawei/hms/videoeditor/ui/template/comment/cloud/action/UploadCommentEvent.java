/*
 * Holds the fields of a new comment on a resource and binds the event to the comment-add endpoint
 * path, which it passes up to ActionEvent at construction.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class UploadCommentEvent extends ActionEvent {
    private String resourceId;
    /**
     * Primitive int, so it reads 0 until setResourceType is called.
     */
    private int resourceType;
    private String resourceName;
    private String comment;

    public UploadCommentEvent() {
        // Each instance is tied to this one path, and the fields below are plain get/set pairs.
        super("/v1/petalvideoeditor/up/comments/add");
    }

    public String getComment() {
        return comment;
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

    public void setComment(String comment) {
        this.comment = comment;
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
